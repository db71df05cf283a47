/*
 * A checked IOException subtype, created with or without a wrapped cause.
 */
package tw.selvitro.model.backend;

import java.io.IOException;

public class TimeoutError extends IOException {

	public TimeoutError(Throwable cause) {
		super(cause);
	}

	public TimeoutError() {
		super();
	}



}
