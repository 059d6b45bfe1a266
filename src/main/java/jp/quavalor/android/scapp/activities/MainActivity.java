/*
 * Hosts the main screen: a tabbed ViewPager built from the ScappInfo config, a side drawer of menu
 * links, and a header button that opens the popinfo message list. onCreate must run initializeData
 * before initializeViews, because the pager adapter, tab icons, colours and drawer all read
 * scappInfo. The launch intent and later intents both go through onNewIntent, which turns an
 * integer action extra into a tab switch, a URL opening or the segment settings. Tab switches are
 * looked up by function number through homeFunctions and posted to the handler. Tab taps are
 * logged and forwarded to AppEventHub.
 */
package jp.quavalor.android.scapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.layout.binding.MainActivityBinding;
import app.state.AppEventHub;
import app.state.ScappInfoStore;
import app.state.ScreenTransitionUtil;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import jp.quavalor.android.scapp.activities.adapter.MainPagerAdapter;
import jp.quavalor.android.scapp.activities.adapter.NavigationViewAdapter;
import jp.quavalor.android.scapp.models.PopinfoWebviewLoadModel;
import jp.quavalor.android.scapp.models.ScappInfo;
import jp.quavalor.android.scapp.popinfo.PopinfoEventUtil;
import jp.quavalor.popinfo.sdk.PopinfoJobService;
import jp.quavalor.popinfo.sdk.PopinfoService;
import jp.quavalor.popinfo.sdk.PopinfoUiUtils;
import jp.quavalor.popinfo.sdk.PopinfoUtilsAsync;
import jp.quavalor.popinfo.sdk.callback.PopinfoAsyncCallback;

import net.apire.R;

import timber.log.Timber;

/**
 * Main screen activity
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Assigned in makeMenuDrawer. The menu item click handler closes it, which works because the
     * field is set before any click can arrive.
     */
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Config loaded once in initializeData. The order of its tabs defines the pager positions, and
     * its tabs, menus and colors drive every view built here.
     */
    private ScappInfo scappInfo;

    //tab
    private int[] homeFunctions;

    //layout
    private MainPagerAdapter adapter;
    /**
     * Created on the main thread in initializeData, so posted runnables run there after the
     * current message, for example after onCreate returns.
     */
    private Handler handler;
    private static final String TAG = "MainActivity";
    private MainActivityBinding binding;
    private final int ITEM_ID_BASE = 10001;
    private final int GROUP_ID_BASE = 20001;

    /**
     * initializeViews reads scappInfo, which initializeData sets. The launch intent goes through
     * onNewIntent so its extras get the same handling as intents that arrive later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initializeData();
        initializeViews();

        // handle the launch intent
        Intent intent = getIntent();
        if (intent != null) {
            onNewIntent(intent);
        }
    }

    /**
     * Flushing writes web view cookies from memory to persistent storage, so sessions survive if
     * the process is killed while paused.
     */
    @Override
    public void onPause() {
        super.onPause();

        // save the cookie
        CookieManager.getInstance().flush();
    }

    /**
     * Refreshes the header icon on every resume, so messages read elsewhere are reflected when the
     * user returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        checkNotification();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing action extra yields 0, which falls into the default branch and does nothing.
        int action = intent.getIntExtra("action", 0);
        String url = intent.getStringExtra("url");
        String query = intent.getStringExtra("query");
        String jumpUrl = intent.getStringExtra("jump_url");

        // Action numbers are not tab function numbers. Action 5 selects function 3 (point), 6
        // selects 2 (coupon) and 7 selects 5 (mypage); actions 1 and 4 match their function. For 5
        // and 6 the query is published to webViewLoads with the same function number, so the
        // matching page can load it.
        switch (action) {
            // 1: home tab
            case 1:
                moveTab(1);
                break;
            // 2: open jump URL in the browser
            case 2:
                ScreenTransitionUtil.openBrowser(this, jumpUrl);
                break;
            // 3: open jump URL in a web view
            case 3:
                ScreenTransitionUtil.showWebViewFragment(this, jumpUrl);
                break;
            // 4: game tab
            case 4:
                moveTab(4);
                break;
            // 5: point tab with query
            case 5:
                moveTab(3);
                AppEventHub.getInstance().webViewLoads.onNext(new PopinfoWebviewLoadModel(3, query));
                break;
            // 6: coupon tab with query
            case 6:
                moveTab(2);
                AppEventHub.getInstance().webViewLoads.onNext(new PopinfoWebviewLoadModel(2, query));
                break;
            // 7: mypage
            case 7:
                moveTab(5);
                break;
            // 8: segment
            case 8:
                PopinfoUiUtils.showSegmentSettings(this);
                break;
            // 9: open click urls
            case 9:
                ScreenTransitionUtil.handleUrl(this, url);
                break;

            default:
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // show the segment settings only once
        ScappInfoStore ss = ScappInfoStore.getInstance();
        // The flag is written right after the first showing, whatever the user does there, so
        // later starts never show it again.
        if (!ScappInfoStore.preferences.getBoolean("popinfo_segment_setting_end", false)) {
            PopinfoUiUtils.showSegmentSettings(this);
            ss.saveBoolean("popinfo_segment_setting_end", true);
        }
    }

    private void checkNotification() {
        // The callback thread is not fixed here, so setNotificationIcon posts the view change to
        // the handler. Cancellation leaves the current icon unchanged.
        PopinfoUtilsAsync.getUnreadMessagesCount(this, new PopinfoAsyncCallback<Integer>() {
            @Override
            public void onResponse(Integer response) {
                setNotificationIcon(response);
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    private void initializeViews() {
        // Built before setContentView from scappInfo, so initializeData must already have run.
        adapter = new MainPagerAdapter(getSupportFragmentManager(), scappInfo);

        //////////////////////////////////////////////////
        // initialize ToolBar
        //////////////////////////////////////////////////
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);

        // ActionBar
        binding.toolbar.setBackgroundColor(scappInfo.colors.getTitlebarColor());

        // setup Tablayout
        final TabLayout tabLayout = binding.tabLayout;
        tabLayout.setupWithViewPager(binding.viewPager);
        tabLayout.setBackgroundColor(scappInfo.colors.getTabbarColor());
        // Adds one tab per configured entry. setupWithViewPager links tab selection with the
        // pager's page changes.
        for (int i = 0; i < scappInfo.tabs.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
        }

        // initiate tabLayout
        binding.viewPager.setHoldSwipe(true);
        // A limit equal to the tab count keeps every page alive; for example, five tabs keep all
        // five fragments and their content when switching.
        binding.viewPager.setOffscreenPageLimit(scappInfo.tabs.size());
        binding.viewPager.setAdapter(adapter);

        // custom tab
        int count = 0;
        // Custom views are matched to tabs by position, so the i-th entry of scappInfo.tabs gets
        // the icon for its own function.
        for (ScappInfo.Tab tab : scappInfo.tabs) {
            View customTab = getCustomTab(tab);
            TabLayout.Tab tabIcon = tabLayout.getTabAt(count++);
            tabIcon.setCustomView(customTab);
        }

        binding.infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // log the event
                PopinfoEventUtil.trackEvent(getApplicationContext(), "header.info", null, null);
                PopinfoUiUtils.showPopinfoList(MainActivity.this);
            }
        });

        // hide tab
        if (scappInfo.tabs.size() == 1) {
            // A single tab needs no bar; the pager still shows that one page.
            tabLayout.setVisibility(View.GONE);
        }

        // set tab listener
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                tabReselected(tab);
            }
        };
        tabLayout.addOnTabSelectedListener(listener);

        // drawer layout
        makeMenuDrawer();
    }

    /**
     * Create drawer
     */
    private void makeMenuDrawer() {
        NavigationView navigationView = binding.navView;
        RecyclerView.Adapter adapter = new NavigationViewAdapter(this, scappInfo.menus);
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_navigation);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        ((NavigationViewAdapter) adapter).setOnItemClickListener(new NavigationViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Routing happens first and the drawer closes next. The URL is parsed again only
                // to choose which event to log.
                String scheme = scappInfo.menus.get(position).getUrl();
                ScreenTransitionUtil.handleUrl(MainActivity.this, scheme);
                drawerLayout.closeDrawers();

                Uri uri = Uri.parse(scheme);
                String host = uri.getHost();
                String urlWebView = uri.getQueryParameter("url");
                // A menu link whose host is mailto counts as a contact action. It is logged, and
                // the popinfo event sending is started at once.
                if (host != null && host.equals("mailto")) {
                    // log the event
                    PopinfoEventUtil.trackEvent(getApplicationContext(), "menu", "contact", "true");

                    // send the popinfo event immediately
                    Activity activity = MainActivity.this;

                    Intent intent = new Intent();
                    intent.setAction("jp.quavalor.popinfo.sdk.action.EVENT_SEND");
                    // From API 26 the system restricts starting services from the background, so
                    // newer systems enqueue the work through the job service. Older ones start
                    // PopinfoService directly with the same EVENT_SEND action.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Timber.tag("PopinfoEventUtil").d("start PopinfoJobService");
                        PopinfoJobService.enqueueWorkStart(activity, intent);
                    } else {
                        Timber.tag("PopinfoEventUtil").d("start PopinfoService");

                        intent.setClass(activity, PopinfoService.class);
                        activity.startService(intent);
                    }
                    Timber.tag("PopinfoEventUtil").d("sendImmediately");

                } else {
                    // log the event
                    PopinfoEventUtil.trackEvent(getApplicationContext(), "menu.link", "url", scheme);
                }
            }
        });

        DrawerLayout drawer = binding.drawerLayout;
        drawerLayout = drawer;
        // Opening and closing both invalidate the options menu and log the menu screen event, with
        // appear set to true or false.
        drawerToggle = new ActionBarDrawerToggle(this, drawer, binding.toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
                PopinfoEventUtil.trackEvent(getApplicationContext(), "menu.screen", "appear", "false");
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
                PopinfoEventUtil.trackEvent(getApplicationContext(), "menu.screen", "appear", "true");
            }
        };

        drawer.addDrawerListener(drawerToggle);
        // After the listener is attached, aligns the toolbar's drawer indicator with the drawer's
        // current open or closed state.
        drawerToggle.syncState();
    }

    private void initializeData() {
        handler = new Handler();

        // load info from preference
        ScappInfoStore s = ScappInfoStore.getInstance();
        scappInfo = s.loadScappInfo();

        // homeFunctions[i] is the function of the tab at pager position i. For example, tabs with
        // functions 1, 2 and 5 give [1, 2, 5], so moveTab(5) selects position 2.
        homeFunctions = new int[scappInfo.tabs.size()];
        int i = 0;
        for (ScappInfo.Tab tab : scappInfo.tabs) {
            homeFunctions[i++] = tab.function;
        }
    }

    /**
     * Takes a function number, not a position. The loop has no break, so if two tabs share a
     * function the last one wins; with no match the method returns and nothing moves. Posting runs
     * setCurrentItem after the current main-thread message.
     */
    private void moveTab(int index) {
        int tabIndex = -1;
        for (int i = 0; i < homeFunctions.length; i++) {
            if (index == homeFunctions[i]) {
                tabIndex = i;
            }
        }
        if (tabIndex < 0) {
            return;
        }
        final int pos = tabIndex;
        handler.post(new Runnable() {
            @Override
            public void run() {
                binding.viewPager.setCurrentItem(pos);
            }
        });
    }

    /**
     * Inflates a new tab view and picks the icon from function numbers 1 to 5. Any other value is
     * logged, and no icon is set here.
     */
    private View getCustomTab(ScappInfo.Tab tab) {
        View customView = getLayoutInflater().inflate(R.layout.tab_home, null);
        switch (tab.function) {
            case 1:
                customView.findViewById(R.id.icon).setBackgroundResource(R.drawable.tabbar_home);
                break;
            case 2:
                customView.findViewById(R.id.icon).setBackgroundResource(R.drawable.tabbar_coupon);
                break;
            case 3:
                customView.findViewById(R.id.icon).setBackgroundResource(R.drawable.tabbar_point);
                break;
            case 4:
                customView.findViewById(R.id.icon).setBackgroundResource(R.drawable.tabbar_game);
                break;
            case 5:
                customView.findViewById(R.id.icon).setBackgroundResource(R.drawable.tabbar_mypage);
                break;
            default:
                Timber.tag(TAG).d("getCustomTab ERROR function=" + tab.function);
        }
        return customView;
    }

    /**
     * Any positive unread count shows the new-message header image; zero or less shows the plain
     * one.
     */
    private void setNotificationIcon(final int numUnread) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // set icon
                if (numUnread > 0) {
                    binding.infoImage.setImageResource(R.drawable.header_btn_push_new);
                } else {
                    binding.infoImage.setImageResource(R.drawable.header_btn_push);
                }
            }
        });
    }

    /**
     * Looks up the function of the tapped position, logs its name and emits that function number
     * to AppEventHub; values outside 1 to 5 do neither. popBackStack then removes the top back
     * stack entry, if there is one, so a fragment pushed over the pager closes when the tab
     * changes.
     */
    private void tabSelected(TabLayout.Tab tab) {
        int foreground = scappInfo.tabs.get(tab.getPosition()).function;
        if (foreground == 1) {
            PopinfoEventUtil.trackEvent(getApplicationContext(), "tab", "button", "home");
            AppEventHub.getInstance().emitCount(1);

        } else if (foreground == 2) {
            PopinfoEventUtil.trackEvent(getApplicationContext(), "tab", "button", "coupon");
            AppEventHub.getInstance().emitCount(2);

        } else if (foreground == 3) {
            PopinfoEventUtil.trackEvent(getApplicationContext(), "tab", "button", "point");
            AppEventHub.getInstance().emitCount(3);

        } else if (foreground == 4) {
            PopinfoEventUtil.trackEvent(getApplicationContext(), "tab", "button", "game");
            AppEventHub.getInstance().emitCount(4);

        } else if (foreground == 5) {
            PopinfoEventUtil.trackEvent(getApplicationContext(), "tab", "button", "mypage");
            AppEventHub.getInstance().emitCount(5);
        }

        getSupportFragmentManager().popBackStack();
    }

    /**
     * Does the same logging and emitting as tabSelected, but leaves the fragment back stack
     * unchanged.
     */
    private void tabReselected(TabLayout.Tab tab) {
        int foreground = scappInfo.tabs.get(tab.getPosition()).function;
        if (foreground == 1) {
            PopinfoEventUtil.trackEvent(getApplicationContext(), "tab", "button", "home");
            AppEventHub.getInstance().emitCount(1);

        } else if (foreground == 2) {
            PopinfoEventUtil.trackEvent(getApplicationContext(), "tab", "button", "coupon");
            AppEventHub.getInstance().emitCount(2);

        } else if (foreground == 3) {
            PopinfoEventUtil.trackEvent(getApplicationContext(), "tab", "button", "point");
            AppEventHub.getInstance().emitCount(3);

        } else if (foreground == 4) {
            PopinfoEventUtil.trackEvent(getApplicationContext(), "tab", "button", "game");
            AppEventHub.getInstance().emitCount(4);

        } else if (foreground == 5) {
            PopinfoEventUtil.trackEvent(getApplicationContext(), "tab", "button", "mypage");
            AppEventHub.getInstance().emitCount(5);
        }
    }
}
