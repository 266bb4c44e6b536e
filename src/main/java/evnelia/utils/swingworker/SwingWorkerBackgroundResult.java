/*
 * Holds the outcome of a background task as a numeric code, a title and a message, all fixed at
 * construction.
 */
package evnelia.utils.swingworker;

public class SwingWorkerBackgroundResult {

	/**
	 * SUCCESS is 0 and ERROR is 1. The constructor accepts any int, so callers compare
	 * getResultCode against these.
	 */
	public static class ResultCode {

		public static final int SUCCESS = 0;
		public static final int ERROR = 1;
	}

	private final int resultCode;
	private final String resultTitle;
	private final String resultMessage;

	public SwingWorkerBackgroundResult(int resultCode, String title, String message) {
		this.resultCode = resultCode;
		this.resultTitle = title;
		this.resultMessage = message;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultTitle() {
		return resultTitle;
	}

	public String getResultMessage() {
		return resultMessage;
	}

}
