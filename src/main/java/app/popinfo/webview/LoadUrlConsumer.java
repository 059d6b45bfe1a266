package app.popinfo.webview;

public final class LoadUrlConsumer implements f.a.a0.f_2 {
    public final HomeFragment homeFragment;

    @Override
    public final void a(Object obj) {
        HomeFragment homeFragment = this.homeFragment;
        Integer type = (Integer) obj;
        int intValue = type;
        if (homeFragment.type == intValue) {
            String string = homeFragment.getArguments().getString("url", "");
            homeFragment.binding.webView.loadUrl(string);
        }
    }

    public LoadUrlConsumer(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
}
