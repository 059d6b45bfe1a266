package app.layout.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import net.apire.R;

public class WebViewBindingImpl extends WebViewBinding {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.webview, 1);
        sViewsWithIds.put(R.id.error_text, 2);
    }

    public long mDirtyFlags = -1;

    public WebViewBindingImpl(d.k.c bindingComponent, View root) {
        // The count of 3 is the root RelativeLayout at slot 0, webview at slot 1 and error_text at
        // slot 2.
        this(bindingComponent, root, ViewDataBinding.f(bindingComponent, root, 3, sViewsWithIds));
    }

    private WebViewBindingImpl(d.k.c bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[2]
                , (RelativeLayout) bindings[0]
                , (WebView) bindings[1]
        );
        // this.root is WebViewBinding's field. The bare root on the next line is the constructor's
        // View parameter.
        this.root.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Set under the lock that a() and c() share, before h() runs.
        synchronized (this) {
            mDirtyFlags = 1;
        }
        h();
    }

    @Override
    public void a() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean c() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
}
