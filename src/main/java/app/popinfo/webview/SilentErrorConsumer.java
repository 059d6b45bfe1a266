package app.popinfo.webview;

public final class SilentErrorConsumer implements f.a.a0.f_2 {
    public static final SilentErrorConsumer INSTANCE = new SilentErrorConsumer();

    // Errors of the event stream are ignored.
    @Override
    public final void a(Object obj) {
        Throwable throwable = (Throwable) obj;
        int type = HomeFragment.DEFAULT_TYPE;
    }
}
