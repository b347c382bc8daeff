// Stand-in for the ModMenu API: the mod list asks each "modmenu" entrypoint for its config screen.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
