package app.popinfo.webview;

public final class PopinfoStateErrorConsumer implements f.a.a0.f_2 {
    public static final PopinfoStateErrorConsumer INSTANCE = new PopinfoStateErrorConsumer();

    // Errors of the event stream are ignored.
    @Override
    public final void a(Object obj) {
        Throwable throwable = (Throwable) obj;
        int type = PopinfoWebViewFragment.DEFAULT_TYPE;
    }
}
