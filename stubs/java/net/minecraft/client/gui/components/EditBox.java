// Stand-in for the game's text box: typing appends at the end and backspace erases the last
// character, only while editable; each change goes to the responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
        changed();
    }

    public String getValue() {
        return value;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    /**
     * Any character is appended, unlike the game's text box, which drops characters not allowed in
     * chat, such as the section sign.
     */
    public void insert(char character) {
        if (editable && value.length() < maxLength) {
            value += character;
            changed();
        }
    }

    public void erase() {
        if (editable && !value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
            changed();
        }
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, boolean focused) {
        graphics.widget("box", Component.literal(value), x, y, width, height, (editable ? "" : " read-only") + (focused ? " focused" : ""), null);
    }
}
