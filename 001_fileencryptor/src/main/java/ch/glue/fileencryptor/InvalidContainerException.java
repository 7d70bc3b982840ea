package ch.glue.fileencryptor;

import java.io.IOException;

/**
 * Thrown when a file that should be a container cannot be read as a zip file.
 */
public class InvalidContainerException extends IOException {

	private static final long serialVersionUID = 1L;

	public InvalidContainerException(String message, Throwable cause) {
		super(message, cause);
	}
}
