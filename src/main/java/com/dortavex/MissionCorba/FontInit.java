/*
 * Asks the platform for a small plain monospace font when constructed and discards the returned
 * Font.
 */
package com.dortavex.MissionCorba;

import javax.microedition.lcdui.Font;

public final class FontInit {

    public FontInit() {
        //initialise the fonts
       Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }
}
