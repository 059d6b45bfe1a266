package app.popinfo.webview;

public final class ReloadWebViewConsumer implements f.a.a0.f_2 {
    public final HomeFragment homeFragment;

    @Override
    public final void a(Object obj) {
        HomeFragment homeFragment = this.homeFragment;
        Integer type = (Integer) obj;
        int intValue = type;
        if (homeFragment.type == intValue) {
            homeFragment.binding.webView.reload();
        }
    }

    public ReloadWebViewConsumer(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
}
