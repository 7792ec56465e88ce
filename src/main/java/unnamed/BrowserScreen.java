/*
 * Implements the main browser screen, which hosts a PanelScreen page view together with a music
 * player bar, a download bar, soft-key commands and a numeric-keypad shortcut map. The constructor
 * wires everything up and loads the start page. After that, most of the state is driven by
 * onLoadEvent, which the page view calls as loading progresses. Other classes push state in
 * through setters, such as pending URLs, queued dialogs, a delayed load and a startup stream URL.
 * Those values are then consumed on the next matching key press or load event. The back and
 * forward stacks and the bookmark and history vectors are handed out by reference, not copied.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import vn.gallania.mobile.wawa.FileDownloader;
import vn.gallania.mobile.wawa.PlayerBar;
import vn.gallania.mobile.wawa.SidStore;
import vn.gallania.mobile.wawa.StreamPlayer;
import vn.gallania.mobile.wawa.Wawa;

/**
 * Acts as its own command listener (onCommand) and its own page-load listener (onLoadEvent).
 */
public final class BrowserScreen extends NavGraph
  implements ActionListener, LoadListener
{
  public static boolean loadImages = true;
  public static String fontSpec;
  public static PanelScreen browserView;
  private NavToolbar pageNavigator;
  private PlayerBar musicBar;
  StreamPlayer musicPlayer;
  private PlayerBar downloadBar;
  FileDownloader downloader;
  private Entity exitCommand = new Entity("Thoát");
  private Entity helpCommand = new Entity("Help");
  private Entity clearCacheCommand = new Entity("Clear Cache");
  private Entity backCommand = new Entity("Quay lại");
  private Entity forwardCommand = new Entity("Forward");
  private Entity stopCommand = new Entity("Dừng lại");
  private Entity brandLabel = new Entity("www.browser.example  ...");
  private Entity homeCommand = new Entity("Trang chủ");
  private Entity reloadCommand = new Entity("Nạp lại");
  private Entity toggleImagesCommand = new Entity("Toggle Images");
  private Entity toggleCssCommand = new Entity("Toggle CSS");
  private Entity searchCommand = new Entity("Search");
  private boolean imagesOn = true;
  private boolean cssOn = true;
  public static boolean trackingEnabled = false;
  public static boolean enabled = true;
  public static Wawa wawaApp;
  /**
   * Stays true until the first type-1 load event. Until then, type-0 events show the full-screen
   * "booting" indicator instead of the stop command.
   */
  private boolean booting = true;
  private static Vector menuCommands;
  private static Vector menuUrls;
  /**
   * The three dialog arrays are parallel, with one slot per queued message. Any index passed to
   * the setters must be 0, 1 or 2.
   */
  private String[] dialogTitles = { "", "", "" };
  private String[] dialogMessages = { "", "", "" };
  private boolean[] dialogShown = { false, false, false };
  /**
   * The number of slots, counted from 0, that the load-finished branch of onLoadEvent scans. It
   * must not exceed 3.
   */
  private int pendingDialogs = 0;
  private boolean reloadPending = false;
  private boolean skipLoading = false;
  String pendingUrl = null;
  private String startupUrl = null;
  private boolean delayedLoadPending = false;
  private int delaySeconds = 0;
  /**
   * Instance fields are set after static initialisation, so this already holds Wawa.startPage even
   * though homeUrl is declared further down.
   */
  private String delayedReferrer = homeUrl;
  private String delayedUrl = "";
  private DelayedPageLoader delayedLoader;
  private RequestThread keepAliveThread;
  private String pendingLoadUrl = "";
  private String pendingReloadUrl = "";
  public static String lastUrl = "";
  /**
   * This key and backKeyCode consume the pending URLs only while the page view is inactive; see
   * handleKey.
   */
  private int reloadKeyCode = KeyCodes.LEFT;

  private int backKeyCode = KeyCodes.RIGHT;

  private int historyDepth = 3;

  private boolean menuOpen = false;

  private static String[] fontNames = { "arial.12", "arial.12.bold", 
    "arial.14", "arial.10" };

  public static boolean preloadFonts = true;

  private int screenMode;

  Vector backStack = new Vector();

  Vector forwardStack = new Vector();

  Vector bookmarks = new Vector();

  Vector recentPages = new Vector();

  Vector searchHistory = new Vector();
  private TitleBar titleBar = new TitleBar();
  private Component pageLoader;
  public static String homeUrl = Wawa.startPage;

  private LoadingIndicator loadingScreen;

  /**
   * Filled once, when the class is loaded. It maps a form key to an inner Hashtable of field name
   * to value, which getFormValue reads.
   */
  private static Hashtable fieldCache = CacheStore.loadFormData();

  public final Vector getBackStack()
  {
    return this.backStack;
  }

  public final Vector getForwardStack() {
    return this.forwardStack;
  }

  public final Vector getBookmarks() {
    return this.bookmarks;
  }

  public final Vector getRecentPages() {
    return this.recentPages;
  }

  public final Vector getSearchHistory() {
    return this.searchHistory;
  }

  /**
   * Stored URL is loaded by the next reloadKeyCode press made while the page view is inactive, and
   * then cleared.
   */
  public final void setPendingLoadUrl(String paramString)
  {
    pendingLoadUrl = paramString;
  }

  public final void setPendingReloadUrl(String paramString) {
    pendingReloadUrl = paramString;
  }

  public final void markReloadPending(boolean paramBoolean) {
    reloadPending = true;
  }

  public final void markSkipLoading(boolean paramBoolean) {
    skipLoading = true;
  }

  public final void setPendingUrl(String paramString) {
    pendingUrl = paramString;
  }

  public final void setStartupUrl(String paramString) {
    startupUrl = paramString;
  }

  /**
   * Only records the request. The DelayedPageLoader is started on the next type-4 load event,
   * which also cancels any loader still pending.
   */
  public final void scheduleDelayedLoad(boolean paramBoolean, int paramInt, String paramString1, String paramString2)
  {
    delayedLoadPending = true;
    this.delaySeconds = paramInt;
    this.delayedReferrer = paramString1;
    this.delayedUrl = paramString2;
  }

  public final void setDialogTitle(String paramString, int paramInt) {
    this.dialogTitles[paramInt] = paramString;
  }

  public final void setDialogMessage(String paramString, int paramInt) {
    this.dialogMessages[paramInt] = paramString;
  }

  public final void markDialogShown(boolean paramBoolean, int paramInt) {
    this.dialogShown[paramInt] = true;
  }

  public final void setPendingDialogs(int paramInt) {
    this.pendingDialogs = paramInt;
  }

  public final int getPendingDialogs() {
    return this.pendingDialogs;
  }

  public final int getHistoryDepth() {
    return this.historyDepth;
  }

  public final int getScreenMode() { return this.screenMode; }

  public final StreamPlayer getMusicPlayer() {
    return this.musicPlayer;
  }

  public final FileDownloader getDownloader() {
    return this.downloader;
  }

  /**
   * Lets the base class lay out for the new size first, then has the navigator rebuild itself
   * against the new dimensions.
   */
  protected final void onSizeChanged(int paramInt1, int paramInt2) {
    super.onSizeChanged(paramInt1, paramInt2);
    pageNavigator.reload();
  }

  /**
   * The order matters here. The page view must exist before the NavToolbar that wraps it. The load
   * listener must be registered before loadUrl so the first events reach onLoadEvent. screenMode
   * is read only after revalidate has laid out the menu bar.
   */
  public BrowserScreen(Wawa paramWawa, boolean paramBoolean)
  {
    initLayout();
    wawaApp = paramWawa;
    ListMenuRenderer menuRenderer = new ListMenuRenderer(false);
    this.menuBar.setRenderer(menuRenderer);
    setCyclicFocus(false);
    applyFontSetting();
    BrowserBase.registerAccessKey("send", 122);
    setTransition(new SlideTransition());
    setScrollable(false);
    setSmoothScrolling(false);
    this.musicBar = new PlayerBar(0);
    this.musicPlayer = new StreamPlayer(this.musicBar, this);
    this.downloadBar = new PlayerBar(1);
    this.downloader = new FileDownloader(this.downloadBar, this);
    this.pageLoader = new HttpLoader();
    browserView = new PanelScreen(this.pageLoader, this.musicPlayer, this.downloader, this);
    browserView.getStyle().setPadding(0, 0, 0, 0);

    // without touch input the page is navigated with an on-screen cursor
    if (!Display.getInstance().hasPointerEvents()) {
      browserView.setActive(true);
      browserView.setCursorMode(true);
      Bitmap imgCursor = Wawa.resources.getImage("cursor");
      Bitmap imgCursorLink = Wawa.resources.getImage("cursorLink");
      browserView.setSoftKeys(imgCursor, imgCursorLink);
    }
    browserView.setLoadListener(this);
    // Registers each entry of fontNames with BrowserBase, then makes the first one, "arial.12",
    // the page view's default.
    if (preloadFonts) {
      for (int i = 0; i < fontNames.length; i++) {
        BrowserBase.registerFont(fontNames[i], Theme.forName(fontNames[i]));
      }

      browserView.setDefaultFont(fontNames[0], Theme.forName(fontNames[0]));
    }

    pageNavigator = new NavToolbar(browserView, this);
    pageNavigator.setHomeUrl(homeUrl);

    this.addComponent("Center", browserView);

    this.titleBar = new TitleBar("browser.example ...");
    this.titleBar.setStyle(getTitleStyle());
    this.titleBar.setText(browserView.getPageTitle());
    this.titleBar.setFocusable(false);
    refreshCommands();

    this.setCommandListener(this);
    revalidate();
    this.screenMode = menuBar.getMode();
    reflowPage();
    browserView.loadUrl(Wawa.startPage);

    // If the user declines the consent dialog on first run, the app shuts down and destroys
    // itself. Accepting clears firstRun.
    if (paramWawa.firstRun) {
        boolean accepted = Dialogs.confirm("Thông báo", "Bằng việc click vào nút \"Đồng ý\", bạn đã đồng ý cho phép ứng dụng thu thập dữ liệu và thống kê về quá trình sử dụng sản phẩm của bạn. Việc thu thập và thống kê này này chỉ với mục đích góp phần giúp nhà phát triển tăng chất lượng sản phẩm ở những phiên bản tiếp theo. Bạn có thể bỏ chức năng này trong phần \"Tài khoản\".", "Đồng ý", "Thoát");
        if (accepted) {
        	paramWawa.firstRun = false;
        }
        else {
        	Wawa.shutdown();
        	paramWawa.notifyDestroyed();
        }
    }
  }

  /**
   * Rebuilds the soft-key set from scratch. The back soft key falls back to exit and is switched
   * to the back command only when BrowserBase reports a non-empty previous URL. The same check
   * decides whether back appears among the commands.
   */
  final void refreshCommands()
  {
    this.removeAllCommands();
    this.menuBar.setBackCommand(this.exitCommand);

    String str = BrowserBase.getPreviousUrl();
    if (!str.equals(""))
    {
      this.menuBar.setBackCommand(this.backCommand);
    }
    this.addCommand(this.exitCommand, true);
    this.addCommand(this.reloadCommand, true);
    if (!str.equals(""))
      this.addCommand(this.backCommand, true);
  }

  /**
   * Passing true skips the confirmation. It returns true only if music was active and got stopped,
   * so it returns false when nothing is playing. Teardown order: stop playback, remove the bar,
   * re-layout, then mark the player inactive.
   */
  public final boolean confirmStopMusic(boolean paramBoolean)
  {
    boolean bool = false;

    if (this.musicPlayer.isActive()) {
      bool = paramBoolean;
      if (!paramBoolean)
      {
        bool = Dialogs.confirm("Xác nhận", "Bạn có chắc chắn muốn tắt nhạc?", "Đồng ý", "Hủy");
      }

      if (bool)
      {
        this.musicPlayer.stop();
        this.removeComponent(this.musicBar);
        this.revalidate();
        this.musicPlayer.setActive(false);
      }
    }
    return bool;
  }

  /**
   * Mirrors confirmStopMusic for the downloader. It cancels the download, removes the bar,
   * re-layouts, then clears the downloading flag, and returns false when no download is running.
   */
  public final boolean confirmStopDownload(boolean paramBoolean)
  {
    boolean bool = false;

    if (this.downloader.getDownloading()) {
      bool = paramBoolean;
      if (!paramBoolean)
      {
        bool = Dialogs.confirm("Xác nhận", "Bạn có chắc chắn muốn hủy tải?", "Đồng ý", "Hủy");
      }

      if (bool)
      {
        this.downloader.cancel();
        this.removeComponent(this.downloadBar);
        this.revalidate();
        this.downloader.setDownloading(false);
      }
    }
    return bool;
  }

  /**
   * Parses fontSpec, a static setting that is left unchanged when null. A spec beginning with
   * "system" builds a system font from keywords in the rest of the string; anything else is looked
   * up by name. Example: "System Large Bold" becomes "system large bold", which leaves " large
   * bold", giving size 16, style 1 and family 64. The result is applied to every current child's
   * style and to the title style.
   */
  private void applyFontSetting()
  {
    if (fontSpec != null) {
      fontSpec = fontSpec.toLowerCase();
      Theme themeObj;
      if (fontSpec.startsWith("system")) {
        int fontSize = 0;
        int style = 0;
        int family = 64;
        fontSpec = fontSpec.substring(6);
        if (fontSpec.indexOf("small") != -1) {
          fontSize = 8;
        }
        else if (fontSpec.indexOf("large") != -1) {
          fontSize = 16;
        }
        if (fontSpec.indexOf("bold") != -1) {
          style = 1;
        }
        else if (fontSpec.indexOf("italic") != -1) {
          style = 2;
        }
        // Checked on the text after the leading "system" has been stripped, so it matches only a
        // second occurrence, as in "systemsystem".
        if (fontSpec.indexOf("system") != -1) {
          family = 0;
        }
        else if (fontSpec.indexOf("mono") != -1) {
          family = 32;
        }
        themeObj = Theme.createSystemFont(family, style, fontSize);
      }
      else {
        themeObj = Theme.forName(fontSpec);
      }

      if (themeObj != null) {
        int count = this.getComponentCount();
        for (int i = 0; i < count; i++) {
          BackgroundStyle bs = this.getComponentAt(i).getStyle();
          bs.setFont(themeObj);
        }
        this.getTitleStyle().setFont(themeObj);
      }
    }
  }

  /**
   * Works in three stages that all run for the same key. First, pending URLs are consumed while
   * the page is inactive. Next, arrow and fire keys are routed to the delegated pane or to the
   * base class. Last, keypad shortcuts run whenever focus is not on a NavItem.
   */
  public final void handleKey(int paramInt)
  {
    if (!browserView.getActive())
    {
      if (paramInt == reloadKeyCode) {
        if (!pendingLoadUrl.equals(""))
        {
          browserView.loadUrl(pendingLoadUrl);
          pendingLoadUrl = "";
        }
      } else if (paramInt == backKeyCode) {
        if (!pendingReloadUrl.equals(""))
        {
          browserView.loadUrl(pendingReloadUrl);
          pendingReloadUrl = "";
        }
      }
    }

    // When the page hands keys to its pane, fire selects the pane as a NavItem, left and right go
    // to the pane, and up still goes to the screen. Down is not in this set and takes the normal
    // path.
    if (((paramInt == KeyCodes.LEFT) || (paramInt == KeyCodes.RIGHT) || 
      (paramInt == KeyCodes.UP) || (paramInt == KeyCodes.FIRE)) && 
      (browserView.delegateKeys))
    {
      if (paramInt == KeyCodes.FIRE)
        ((NavItem)browserView.pane).select();
      else if (paramInt == KeyCodes.UP)
        super.handleKey(paramInt);
      else
        browserView.pane.handleKey(paramInt);
    }
    else
    {
      super.handleKey(paramInt);
    }

    if (!(getFocused() instanceof NavItem))
    {
      // Keys 4, 6 and 7 do nothing.
      switch (paramInt) {
      // Key 2 toggles pause and resume. Keys 1 and 3 change the volume only while the player is
      // playing or paused.
      case Canvas.KEY_NUM2:
        if (this.musicPlayer.isPaused())
          this.musicPlayer.resume();
        else if (this.musicPlayer.isPlaying())
          this.musicPlayer.pause();
        break;
      case Canvas.KEY_NUM1:
        if ((this.musicPlayer.isPlaying()) || (this.musicPlayer.isPaused()))
          this.musicPlayer.volumeDown();
        break;
      case Canvas.KEY_NUM3:
        if ((this.musicPlayer.isPlaying()) || (this.musicPlayer.isPaused())) {
          this.musicPlayer.volumeUp();
        }
        break;
      case Canvas.KEY_POUND:
        if (!browserView.delegateKeys)
          pageNavigator.goHome();
        break;
      // Key 0 asks, separately, to stop music and then to cancel the download; each dialog appears
      // only if that activity is running.
      case Canvas.KEY_NUM0:
        confirmStopMusic(false);
        confirmStopDownload(false);
        break;
      // Key 9 toggles the music bar if music is active; otherwise it toggles the download bar's
      // visibility, but only while a download runs.
      case Canvas.KEY_NUM9:
        if (this.musicPlayer.isActive())
          this.musicPlayer.setBarShown(!this.musicPlayer.isBarShown());
        else if (this.downloader.getDownloading())
          this.downloader.setActive(!this.downloader.getActive());
        break;
      // Keys 8 and 5 work only in menu mode (set by load event 4) when keys are not delegated. Key
      // 8 flips the page's active state and cursor mode, and key 5 leaves menu mode and reloads
      // the navigator.
      case Canvas.KEY_NUM8:
        if ((menuOpen) && (!browserView.delegateKeys))
        {
          browserView.setActive(!browserView.getActive());
          browserView.setCursorMode(!browserView.hasCursor());
        }break;
      case Canvas.KEY_NUM5:
        if ((menuOpen) && (!browserView.delegateKeys))
        {
          menuOpen = false;
          pageNavigator.reload();
        }break;
      case Canvas.KEY_STAR:
        menuBar.toggle();
        revalidate();
        break;
      case Canvas.KEY_NUM4:
      case Canvas.KEY_NUM6:
      case Canvas.KEY_NUM7:
      }

    }
  }

  /**
   * A null or empty title is shown as "Untitled".
   */
  public final void setTitle(String paramString)
  {
    if ((paramString == null) || (paramString.equals(""))) {
      paramString = "Untitled";
    }
    this.titleBar.setText(paramString);
  }

  /**
   * Dispatches on loadEventType. Type 0 starts a load and shows the stop command or a loading
   * indicator. Type 1 swaps in a full-screen indicator and ends booting. Types 3 and -2 finish the
   * load and show queued dialogs. Type -1 restores commands. Type 4 enters menu mode and starts
   * the follow-up work. Any older loadingScreen is always detached before a new one is attached.
   */
  public final void onLoadEvent(BrowserBase paramBrowserBase, int loadEventType, String paramString)
  {
    if (loadEventType == 0)
    {
      // A new load cancels the keep-alive thread started by the previous type-4 event.
      if (keepAliveThread != null) {
        keepAliveThread.cancel();
        keepAliveThread = null;
      }
      menuOpen = false;
      pendingUrl = null;

      browserView.setActive(true);
      browserView.setCursorMode(false);

      this.titleBar.setText("browser.example ...");
      if (loadingScreen != null) {
        loadingScreen.detach(this);
        loadingScreen = null;
      }

      if (booting)
      {
        this.removeAllCommands();
        loadingScreen = new LoadingIndicator(paramBrowserBase, 255, "booting");
        loadingScreen.attach(this);
      }
      else
      {
        this.removeAllCommands();
        this.menuBar.setBackCommand(this.stopCommand);
        this.addCommand(this.stopCommand, true);
        // With skipLoading set, the brand label is added as a command instead of an overlay, so
        // the page stays visible. The flag is cleared on the next type-1 event.
        if (skipLoading) {
          this.addCommand(this.brandLabel, true);
        }
        if (!skipLoading) {
          loadingScreen = new LoadingIndicator(paramBrowserBase, 70, "loading");
          loadingScreen.attach(this);
        }
      }

      resetZoom();
    }
    else {
      if (loadEventType == 1)
      {
        if (!booting) {
          if (loadingScreen != null) {
            loadingScreen.detach(this);
            loadingScreen = null;
          }
          if (!skipLoading) {
            loadingScreen = new LoadingIndicator(paramBrowserBase, 255, "loading");
            loadingScreen.attach(this);
          }
        }
        booting = false;
        skipLoading = false;
      }
      else if ((loadEventType == 3) || (loadEventType == -2))
      {
        // A reflow requested through markReloadPending is done only once, after the page has
        // finished.
        if (reloadPending) {
          reflowPage();
          reloadPending = false;
        }
        pageNavigator.updateButtons();
        this.refreshCommands();
        if (loadingScreen != null) {
          loadingScreen.detach(this);
          loadingScreen = null;
        }

        if (loadEventType == 3) {
          browserView.resetCursor();
        }
        // Each queued slot flagged as shown is displayed as a blocking dialog and then unflagged.
        // The counter is reset even for slots that were not flagged.
        for (int i = 0; i < this.pendingDialogs; i++)
          if (this.dialogShown[i]) {
            Dialogs.confirm(this.dialogTitles[i], this.dialogMessages[i], "Đồng ý", null);

            this.dialogShown[i] = false;
          }
        this.pendingDialogs = 0;
        if ((!Display.getInstance().hasPointerEvents()) && (browserView.getActive())) {
          browserView.setCursorMode(true);
        }
      }
      else if (loadEventType == -1) {
        this.refreshCommands();
        if (loadingScreen != null) {
          loadingScreen.detach(this);
          loadingScreen = null;
        }
      }
      else if (loadEventType == 4)
      {
        // A freshly saved session id causes a one-time redirect to the home URL, and the flag is
        // consumed so the redirect does not repeat.
        if (SidStore.sidSaved)
        {
          SidStore.sidSaved = false;
          paramBrowserBase.loadUrl(homeUrl);
        }
        this.removeCommand(this.reloadCommand);
        menuOpen = true;
        menuCommands = BrowserBase.getMenuCommands();
        // Adds the menu commands in reverse order. onCommand matches a selection back to its URL
        // by the same index in getMenuUrls.
        for (int i = menuCommands.size() - 1; i >= 0; i--) {
          this.addCommand((Entity)menuCommands.elementAt(i), true);
        }
        if ((startupUrl != null) && (!startupUrl.equals(""))) {
          String streamUrl = startupUrl;
          // media links are opened through the streaming host prefix
          if (!startupUrl.startsWith("http://stream")) {
            streamUrl = new StringBuffer("http://stream").append(startupUrl.substring(7)).toString();
          }
          MediaLauncher.open(paramBrowserBase, streamUrl, false, true, null);
          startupUrl = null;
        }
        if (delayedLoader != null) {
          delayedLoader.cancel();
          delayedLoader = null;
        }

        if (delayedLoadPending) {
          delayedLoadPending = false;
          delayedLoader = new DelayedPageLoader(this, delaySeconds, 
            delayedReferrer, delayedUrl);
          delayedLoader.start();
        }

        keepAliveThread = new RequestThread(this);
        keepAliveThread.start();
      }
    }
  }

  /**
   * Percent-encodes only the characters listed below and copies every other character unchanged,
   * including '%', '&', '=', '/' and non-ASCII text. Example: "a b+c?" becomes "a%20b%2Bc%3F".
   */
  public static String urlEncode(String paramString)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    for (int i = 0; i < paramString.length(); i++) {
      char c = paramString.charAt(i);
      switch (c)
      {
      case ' ':
        localStringBuffer.append("%20");
        break;
      case '+':
        localStringBuffer.append("%2B");
        break;
      case '!':
        localStringBuffer.append("%21");
        break;
      case '<':
        localStringBuffer.append("%3C");
        break;
      case '@':
        localStringBuffer.append("%40");
        break;
      case '?':
        localStringBuffer.append("%3F");
        break;
      case '[':
        localStringBuffer.append("%5B");
        break;
      case '\\':
        localStringBuffer.append("%5C");
        break;
      case ']':
        localStringBuffer.append("%5D");
        break;
      case '^':
        localStringBuffer.append("%5E");
        break;
      case '`':
        localStringBuffer.append("%60");
        break;
      case '{':
        localStringBuffer.append("%7B");
        break;
      case '#':
        localStringBuffer.append("%23");
        break;
      case '$':
        localStringBuffer.append("%24");
        break;
      case '*':
        localStringBuffer.append("%2A");
        break;
      case '>':
        localStringBuffer.append("%3E");
        break;
      case ';':
        localStringBuffer.append("%3B");
        break;
      case '|':
        localStringBuffer.append("%7C");
        break;
      case '~':
        localStringBuffer.append("%7E");
        break;
      case '}':
        localStringBuffer.append("%7D");
        break;
      default:
        localStringBuffer.append(c);
      }
    }
    return localStringBuffer.toString();
  }

  /**
   * A non-null error message means the field is invalid. The method shows the message, focuses the
   * field, gives it a 2-pixel 0xFF0000 border in both states, scrolls to it and returns null to
   * reject the value. Otherwise it restores the normal style and returns the value unchanged.
   */
  public final String validateField(BrowserBase paramBrowserBase, Spacer paramElement, String paramString1, String paramString2)
  {
    if (paramString2 != null) {
      Dialogs.confirm(Localization.getInstance().getString("html.format.errortitle", 
        "Định dạng sai"), paramString2, Localization.getInstance()
        .getString("ok", 
        "OK"), null);

      paramBrowserBase.getFormHandler().focusField(paramElement);
      BackgroundStyle pt = paramElement.getUnselectedStyle();
      pt.setBorder(Border.createLine(2, 16711680));
      pt = paramElement.getSelectedStyle();
      pt.setBorder(Border.createLine(2, 16711680));
      scrollToVisible(paramElement);
      paramElement.repaint();
      return null;
    }

    if ((paramElement instanceof Spacer))
      paramElement.setStyleName("TextArea");
    else {
      paramElement.setStyleName("TextField");
    }

    return paramString1;
  }

  /**
   * Two-level lookup in fieldCache, first by form key and then by field name. It returns null if
   * either key is missing or the form key is null.
   */
  public final String getFormValue(String paramString1, String paramString2)
  {
    if (paramString1 == null) {
      return null;
    }
    Hashtable localHashtable = (Hashtable)fieldCache.get(paramString1);
    String str = null;
    if (localHashtable != null) {
      str = (String)localHashtable.get(paramString2);
    }
    return str;
  }

  /**
   * Returns 2 when HttpLoader cannot extract a host from the URL, and 0 otherwise.
   */
  public final int validateUrl(String paramString)
  {
    String host = HttpLoader.getHost(paramString);
    if (host == null) {
      return 2;
    }
    return 0;
  }

  /**
   * Handles soft-key commands through an if-chain in which the search command matches no branch
   * and does nothing. A null node is treated like exit. After the chain, a menu-mode selection is
   * also checked against the menu commands.
   */
  public final void onCommand(Event paramEvent)
  {
    Entity node = paramEvent.getNode();
    if (node == this.toggleImagesCommand) {
      this.imagesOn = (!this.imagesOn);
      browserView.setImagesEnabled(this.imagesOn);
      String state = this.imagesOn ? "on" : "off";
      Dialogs.show(new StringBuffer("Images ").append(state).toString(), new StringBuffer("Images have been turned ").append(state).toString(), null, 4, null, 2000L);
    }
    else {
      if (node != this.searchCommand)
      {
        if (node == this.toggleCssCommand) {
          this.cssOn = (!this.cssOn);
          browserView.setCssDisabled(!this.cssOn);
          String state = this.cssOn ? "on" : "off";
          Dialogs.show(new StringBuffer("CSS ").append(state).toString(), 
            new StringBuffer(
            "CSS has been turned ").append(
            state).toString(), null, 4, null, 
            2000L);
        }
        else if ((node == this.exitCommand) || (node == null))
        {
          // Before the exit dialog, when stats are enabled, a background ExternalLinkOpener opens
          // any pendingUrl and stops the trackers.
          if (Wawa.statsEnabled)
            new ExternalLinkOpener(this).start();

          String used;
          // Usage is shown in MB with at most two decimals from 1048576 bytes upward, otherwise in
          // whole KB. Examples: 1572864 bytes gives "1.5" then "1.5MB", and 5000 bytes gives 5000
          // >> 10 = 4, so "4 KB".
          if (Wawa.bytesUsed >= 1048576)
          {
            used = Float.toString(Wawa.bytesUsed / 1048576.0F);
            used = new StringBuffer().append(used.substring(0, Math.min(used.indexOf(".") + 3, used.length()))).append("MB").toString();
          }
          else
          {
            used = new StringBuffer().append(String.valueOf(Wawa.bytesUsed >> 10)).append(" KB").toString();
          }
          boolean quit = Dialogs.confirm("Xác nhận", new StringBuffer("Bạn đã sử dụng ").append(used).append(". Bạn có muốn thoát khỏi ứng dụng này không?").toString(), "Thoát", "Hủy");
          if (quit) {
            Wawa.shutdown();
            wawaApp.notifyDestroyed();
          }
        }
        else {
          if (node == this.helpCommand)
          {
            browserView.loadUrl("file:///help.html");
          }
          else if (node == this.backCommand)
          {
            String str1 = BrowserBase.getPreviousUrl();
            if ((str1 != null) && (!str1.equals("")))
            {
              browserView.loadUrl(str1);
            }
          } else if (node == this.forwardCommand)
          {
            pageNavigator.goForward();
          } else {
            if (node == this.reloadCommand)
            {
              browserView.loadUrl(lastUrl);
            } else if (node == this.stopCommand)
            {
              pageNavigator.stopLoading();
              resetZoom();
            } else {
              if (node == this.homeCommand)
              {
                pageNavigator.goHome();
              } else if (node == this.clearCacheCommand)
              {
                // Clears the persistent stores, the in-memory cookie jar, and the stored cookie
                // and form data.
                CacheStore.deleteAllStores();
                HttpLoader.cookieJar = new Hashtable();
                CacheStore.resetCookies();
                CacheStore.resetFormData();
              }
            }
          }
        }
      }
    }
    if (menuOpen)
    {
      menuCommands = BrowserBase.getMenuCommands();
      menuUrls = BrowserBase.getMenuUrls();
      // Selecting a menu entry loads the URL at the matching index, then drops all commands and
      // leaves menu mode.
      for (int i = menuCommands.size() - 1; i >= 0; i--) {
        if (node == menuCommands.elementAt(i))
        {
          browserView.loadUrl((String)menuUrls.elementAt(i));
          removeAllCommands();
          menuOpen = false;
        }
      }
    }
  }

  /**
   * Refreshes the menu bar and re-lays out the screen; it is called at load start and on stop.
   */
  private void resetZoom()
  {
    menuBar.refresh();
    revalidate();
  }

  /**
   * Re-lays out the menu bar and then the screen. It is used at construction and for a pending
   * reload after a load completes.
   */
  private void reflowPage()
  {
    menuBar.relayout();
    revalidate();
  }
}
