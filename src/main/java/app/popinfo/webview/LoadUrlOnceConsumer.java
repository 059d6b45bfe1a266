package app.popinfo.webview;

public final class LoadUrlOnceConsumer implements f.a.a0.f_2 {
    public final PopinfoWebViewFragment popinfoWebViewFragment;

    @Override
    public final void a(Object obj) {
        PopinfoWebViewFragment fragment = this.popinfoWebViewFragment;
        Integer type = (Integer) obj;
        int intValue = type;
        boolean loading;
        synchronized (fragment) {
            loading = fragment.loading;
        }
        if (!loading && fragment.type == intValue) {
            fragment.loadUrl(fragment.getArguments().getString("url", ""));
        }
    }

    public LoadUrlOnceConsumer(PopinfoWebViewFragment popinfoWebViewFragment) {
        this.popinfoWebViewFragment = popinfoWebViewFragment;
    }
}
