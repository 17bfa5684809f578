/*
 * Draws strings from a bitmap font. Each character is looked up in glyphChars, and its index picks
 * a 6 by 8 cell of the glyph sheet; the cells are laid out left to right.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TextRenderer {
    private Sprite glyphSprite;
    /**
     * Static, so each new renderer reloads the shared sheet.
     */
    private static Image glyphImage;
    /**
     * A character's position in this string is its frame number. Characters that appear twice,
     * such as the tilde, use their first position.
     */
    private String glyphChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz~!#$%^*()~_+-\\|{}[]:;\"\"<>&,./?=@ 0123456789";
    private int textX;
    private int textY;

    public TextRenderer() {
        try {
            glyphImage = Image.createImage("/res/game/Text.png");
        }
        catch (Exception exception) {
        }
        this.glyphSprite = new Sprite(glyphImage, 6, 8);
    }

    public final void drawText(Graphics graphics, String text, int x, int y, int anchorA, int anchorB) {
        // fixed anchors: vertically centred, horizontally centred
        int verticalAnchor = 6;
        int horizontalAnchor = 5;
        if (verticalAnchor == 1) {
            this.textY = y;
        } else if (verticalAnchor == 2) {
            this.textY = y + 8;
        } else if (verticalAnchor == 6) {
            // Half the 8 px cell height, which centres the text on y.
            this.textY = y - 4;
        }
        if (horizontalAnchor == 3) {
            this.textX = x;
        } else if (horizontalAnchor == 4) {
            this.textX = x - text.length() * 6;
        } else if (horizontalAnchor == 5) {
            // Centres on x: "SCORE" at x 120 starts at 105, and its glyphs sit 6 px apart.
            this.textX = x - text.length() * 6 / 2;
        }
        for (int index = 0; index < text.length(); ++index) {
            int glyph = this.glyphChars.indexOf(text.charAt(index));
            this.glyphSprite.setRefPixelPosition(this.textX + index * 6, this.textY);
            this.glyphSprite.setFrame(glyph);
            this.glyphSprite.paint(graphics);
        }
    }
}
