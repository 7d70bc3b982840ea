package ch.glue.securitytools;

/**
 * A Representation of the Position of a visible Signature Box on a PDF
 * Signature.
 */
public class SignatureBox {
    /**
     * Coordinates follow PDF user space, where the origin is the page's lower-left corner and y
     * grows upward.
     */
    public SignatureBox(int leftX, int bottomY, int width, int height) {
    }

    public int getLeftX() {
        return 0;
    }

    public int getBottomY() {
        return 0;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }
}
