package app.popinfo.webview;

public final class PopinfoLoadErrorConsumer implements f.a.a0.f_2 {
    public static final PopinfoLoadErrorConsumer INSTANCE = new PopinfoLoadErrorConsumer();

    // Errors of the event stream are ignored.
    @Override
    public final void a(Object obj) {
        Throwable throwable = (Throwable) obj;
        int type = PopinfoWebViewFragment.DEFAULT_TYPE;
    }
}
