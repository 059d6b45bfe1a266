package app.popinfo.webview;

public final class ReloadOnceConsumer implements f.a.a0.f_2 {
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
            fragment.setLoading(true);
            fragment.binding.webView.reload();
        }
    }

    public ReloadOnceConsumer(PopinfoWebViewFragment popinfoWebViewFragment) {
        this.popinfoWebViewFragment = popinfoWebViewFragment;
    }
}
