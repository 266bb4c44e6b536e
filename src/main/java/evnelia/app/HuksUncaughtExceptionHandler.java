package evnelia.app;

/**
 * Reports uncaught exceptions on System.err, which shows in the console window when that window is
 * open. Only the message is printed, not the stack trace.
 */
public class HuksUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
{
	// Handles uncaught exceptions of Throwable class
	@Override
	public void uncaughtException(Thread t, Throwable e)
	{
		printException(t.getName(), e);
	}

	// Handles Throwable throwable - used for EDT exceptions (exceptions in UI)
	public void handle(Throwable throwable)
	{
		// GroupLayout failures raised on the UI thread are dropped; every other throwable is
		// printed.
		boolean isEDTLayoutException = isEdtLayoutException(throwable);
		if (!isEDTLayoutException)
		{
			printException(Thread.currentThread().getName(), throwable);
		}
	}

	// Prints the exception details
	private void printException(String threadName, Throwable e)
	{
		System.err.println("Exception occurred on " + threadName + ":\n" + e.getMessage());
	}

	// Checks if the exception is layout exception (exception in UI)
	private boolean isEdtLayoutException(Throwable e)
	{
		// Checks for null first, because getMessage may return null.
		return e.getMessage() != null && e.getMessage().contains("javax.swing.GroupLayout");
	}
}
