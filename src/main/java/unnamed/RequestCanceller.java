package unnamed;

public final class RequestCanceller implements GameListener {

    /**
     * Logs the cancellation of the current request.
     */
    public static void cancelCurrentRequest() {
        // Only writes a log line. No request state is changed here.
        Log.write("IEGNEUTRON::CancelCurrentRequest");
    }
}
