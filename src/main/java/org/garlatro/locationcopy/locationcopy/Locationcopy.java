/*
 * Fabric mod initializer whose onInitialize hook currently performs no work at load.
 */
package org.garlatro.locationcopy.locationcopy;

import net.fabricmc.api.ModInitializer;

public class Locationcopy implements ModInitializer {
	@Override
	public void onInitialize() {
	}
}
