package ch.glue.securitytools;

/**
 * A Representation of the Position of a visible Signature Box on a PDF
 * Signature.
 */
public class SignatureBox {

    private final int leftX;
    private final int bottomY;
    private final int width;
    private final int height;

    /**
     * Coordinates follow PDF user space, where the origin is the page's lower-left corner and y
     * grows upward.
     */
    public SignatureBox(int leftX, int bottomY, int width, int height) {
        this.leftX = leftX;
        this.bottomY = bottomY;
        this.width = width;
        this.height = height;
    }

    public int getLeftX() {
        return leftX;
    }

    public int getBottomY() {
        return bottomY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
