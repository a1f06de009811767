package com.obnovo.menu;

import android.accounts.AccountManager;
import android.content.Context;

import com.obnovo.menu.authenticator.ApiKeyProvider;
import com.obnovo.menu.authenticator.LogoutService;
import com.obnovo.menu.core.BootstrapService;
import com.obnovo.menu.core.RestAdapterRequestInterceptor;
import com.obnovo.menu.core.RestErrorHandler;
import com.obnovo.menu.core.UserAgentProvider;
import com.google.gson.Gson;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import retrofit.RestAdapter;

/**
 * A manager of modules and provides a means to inject its members.
 */
public final class BootstrapModule$$ModuleAdapter extends ModuleAdapter<BootstrapModule> {
  /**
   * One "members/"-prefixed key for each class in the injects list on BootstrapModule. Both lists
   * must name the same classes: injecting a class that has no key here fails at runtime for lack
   * of an entry point. The two PhotoEditActivity entries are distinct classes told apart by
   * package.
   */
  private static final String[] INJECTS = { "members/com.obnovo.menu.BootstrapApplication", "members/com.obnovo.menu.authenticator.BootstrapAuthenticatorActivity", "members/com.obnovo.menu.ui.MainActivity", "members/com.obnovo.menu.ui.BootstrapTimerActivity", "members/com.obnovo.menu.ui.CheckInsListFragment", "members/com.obnovo.menu.ui.NavigationDrawerFragment", "members/com.obnovo.menu.ui.NewsActivity", "members/com.obnovo.menu.ui.NewsListFragment", "members/com.obnovo.menu.ui.UserActivity", "members/com.obnovo.menu.ui.UserListFragment", "members/com.obnovo.menu.core.TimerService", "members/com.obnovo.menu.ui.main.LaunchActivity", "members/com.obnovo.menu.ui.main.WelcomeActivity", "members/com.obnovo.menu.ui.main.SignUpActivity", "members/com.obnovo.menu.ui.signin.SignInActivity", "members/com.obnovo.menu.ui.main.MainPageActivity", "members/com.obnovo.menu.ui.Camera.TakePhotoActivity", "members/com.obnovo.menu.ui.Camera.PhotoEditActivity", "members/com.obnovo.menu.ui.post.PostPageActivity", "members/com.obnovo.menu.ui.post.CheckInActivity", "members/com.obnovo.menu.ui.follow.FollowerActivity", "members/com.obnovo.menu.ui.follow.FollowingActivity", "members/com.obnovo.menu.ui.userinfo.AccountSettingActivity", "members/com.obnovo.menu.ui.shopinfo.ShopInfoActivity", "members/com.obnovo.menu.ui.main.ForgetPasswordActivity", "members/com.obnovo.menu.ui.post.EditPostActivity", "members/com.obnovo.menu.ui.main.ReportActivity", "members/com.obnovo.menu.ui.main.ChangePasswordActivity", "members/com.obnovo.menu.ui.post.LikeListActivity", "members/com.obnovo.menu.ui.hashtag.HashTagActivity", "members/com.obnovo.menu.ui.post.GoogleSearchShopActivity", "members/com.obnovo.menu.ui.main.SearchPhotoPageViewActivity", "members/com.obnovo.menu.ui.recommendfollow.RecommendFollowActivity", "members/com.obnovo.menu.ui.shopinfo.PanoramaActivity", "members/com.obnovo.menu.ui.shopinfo.ShopPhotoActivity", "members/com.obnovo.menu.ui.shopinfo.ShopWebViewActivity", "members/com.obnovo.menu.ui.post.CreateShopActivity", "members/com.obnovo.menu.ui.addphoto.SelectPhotoActivity", "members/com.obnovo.menu.ui.post.DishPriceActivity", "members/com.obnovo.menu.ui.shopinfo.ShopMapActivity", "members/com.obnovo.menu.ui.explore.ExploreSearchActivity", "members/com.obnovo.menu.ui.addfriend.InviteFriendActivity", "members/com.obnovo.menu.ui.post.CategoryActivity", "members/com.obnovo.menu.ui.chat.ChatPhotoActivity", "members/com.obnovo.menu.ui.launch.MENUValueActivity", "members/com.obnovo.menu.ui.Camera.RecordVideoActivity", "members/com.obnovo.menu.ui.Camera.Camera2VideoActivity", "members/com.obnovo.menu.ui.TrimVideo.TrimVideoActivity", "members/com.obnovo.menu.ui.bookmark.BookmarkDetailActivity", "members/com.obnovo.menu.ui.bookmark.BookmarkSearchActivity", "members/com.obnovo.menu.ui.shopinfo.ShopUserComeActivity", "members/com.obnovo.menu.ui.Camera.VideoViewActivity", "members/com.obnovo.menu.ui.notification.NotificationSubjectActivity", "members/com.obnovo.menu.ui.Setting.SetAccountPasswordActivity", "members/com.obnovo.menu.ui.explore.SearchConditionActivity", "members/com.obnovo.menu.ui.explore.SelectPriceActivity", "members/com.obnovo.menu.ui.explore.SelectPositionActivity", "members/com.obnovo.menu.ui.bookmark.BookmarkActivity", "members/com.obnovo.menu.ui.addfriend.UserFriendActivity", "members/com.obnovo.menu.ui.chat.UserChatActivity", "members/com.obnovo.menu.ui.shopinfo.ShopReserveActivity", "members/com.obnovo.menu.ui.userinfo.ShopCheckReserveActivity", "members/com.obnovo.menu.ui.Booking.BookingListActivity", "members/com.obnovo.menu.ui.Booking.BookingDetailActivity", "members/com.obnovo.menu.ui.Booking.BookingAvailableShopActivity", "members/com.obnovo.menu.ui.Booking.BookingNotesActivity", "members/com.obnovo.menu.ui.post.BookmarkListActivity", "members/com.obnovo.menu.ui.userinfo.UserPhotoMapActivity", "members/com.obnovo.menu.ui.friend.FriendAccountTestActivity", "members/com.obnovo.menu.ui.addphoto.AddPhotoTestActivity", "members/com.obnovo.menu.ui.addphoto.ActivityCamera", "members/com.obnovo.menu.ui.addphoto.PhotoEditActivity", "members/com.obnovo.menu.ui.chat.UserChatListActivity", "members/com.obnovo.menu.ui.chat.SearchFriendActivity", "members/com.obnovo.menu.ui.userinfo.SearchUserPhotoActivity", "members/com.obnovo.menu.ui.post.GoogleSearchSDKActivity", "members/com.obnovo.menu.ui.explore.ExploreDataActivity", "members/com.obnovo.menu.ui.achievement.UserAchievementActivity", "members/com.obnovo.menu.ui.achievement.AchievementQuestionActivity", "members/com.obnovo.menu.ui.bookmark.RecommendBookmarkShopActivity", "members/com.obnovo.menu.ui.addphoto.MultiSelectPhotoActivity", "members/com.obnovo.menu.ui.multipost.MultiPostActivity", "members/com.obnovo.menu.ui.multipost.MultiPostCaptionActivity", "members/com.obnovo.menu.ui.multipost.MultiPhotoEditActivity", "members/com.obnovo.menu.ui.multipost.MultiPhotoCropActivity", "members/com.obnovo.menu.ui.multipost.MultiPostCheckInActivity", "members/com.obnovo.menu.ui.multipost.MultiPostCreateShopActivity", "members/com.obnovo.menu.ui.multipost.MultiPostCategoryActivity", "members/com.obnovo.menu.ui.multipost.MultiPostDishPriceActivity", "members/com.obnovo.menu.ui.multipost.MultiPostVideoViewActivity", "members/com.obnovo.menu.ui.addphoto.MultiPostTakePhotoActivity", "members/com.obnovo.menu.ui.addphoto.MultiPostTakePhotoLollipopActivity", "members/com.obnovo.menu.ui.multipost.EditMultiPostActivity", "members/com.obnovo.menu.ui.shopinfo.ShopServiceActivity" };
  /**
   * The module declares no static injections and includes no other modules.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public BootstrapModule$$ModuleAdapter() {
    // The three flags are overrides, complete and library. complete is false to match complete =
    // false on BootstrapModule: the bindings below request Context, AccountManager and
    // UserAgentProvider, none of which this module provides.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override protected BootstrapModule newModule() {
    // BootstrapModule has no fields, so every provide method depends only on its arguments, and a
    // plain new instance is all the bindings need.
    return new BootstrapModule();
  }

  @Override public void getBindings(Map<String, Binding<?>> map) {
    map.put("com.squareup.otto.Bus", new ProvideOttoBusProvidesAdapter(module));
    map.put("com.obnovo.menu.authenticator.LogoutService", new ProvideLogoutServiceProvidesAdapter(module));
    map.put("com.obnovo.menu.core.BootstrapService", new ProvideBootstrapServiceProvidesAdapter(module));
    map.put("com.obnovo.menu.BootstrapServiceProvider", new ProvideBootstrapServiceProviderProvidesAdapter(module));
    map.put("com.obnovo.menu.authenticator.ApiKeyProvider", new ProvideApiKeyProviderProvidesAdapter(module));
    map.put("com.google.gson.Gson", new ProvideGsonProvidesAdapter(module));
    map.put("com.obnovo.menu.core.RestErrorHandler", new ProvideRestErrorHandlerProvidesAdapter(module));
    map.put("com.obnovo.menu.core.RestAdapterRequestInterceptor", new ProvideRestAdapterRequestInterceptorProvidesAdapter(module));
    map.put("retrofit.RestAdapter", new ProvideRestAdapterProvidesAdapter(module));
  }

  /**
   * A {@code Binding<T>} represents a single binding of a key to it's corresponding
   * provider and members injector, so that we can wire up the entire object graph.
   * It can also contain other bindings that should be considered for injection if
   * this context is used.
   */
  public static final class ProvideOttoBusProvidesAdapter extends Binding<Bus> implements Provider<Bus> {
    private final BootstrapModule module;

    public ProvideOttoBusProvidesAdapter(BootstrapModule module) {
      // The arguments are the provide key, the members key, the singleton flag, and the method
      // named when reporting what requires this binding. A null members key means no members
      // injection. true must stay in step with @Singleton on provideOttoBus.
      super("com.squareup.otto.Bus", null, true, "com.obnovo.menu.BootstrapModule.provideOttoBus()");
      this.module = module;
      setLibrary(false);
    }

    @Override public Bus get() {
      // The graph wraps singleton bindings, so this runs once per graph rather than on every
      // injection.
      return module.provideOttoBus();
    }
  }

  /**
   * A {@code Binding<T>} represents a single binding of a key to it's corresponding
   * provider and members injector, so that we can wire up the entire object graph.
   * It can also contain other bindings that should be considered for injection if
   * this context is used.
   */
  public static final class ProvideLogoutServiceProvidesAdapter extends Binding<LogoutService> implements Provider<LogoutService> {
    private final BootstrapModule module;
    private Binding<Context> context;
    private Binding<AccountManager> accountManager;

    public ProvideLogoutServiceProvidesAdapter(BootstrapModule module) {
      // true matches @Singleton on provideLogoutService; changing one without the other changes
      // how many LogoutService instances exist.
      super("com.obnovo.menu.authenticator.LogoutService", null, true, "com.obnovo.menu.BootstrapModule.provideLogoutService()");
      this.module = module;
      setLibrary(false);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // Both fields stay null until the linker calls attach, so get() before linking throws
      // NullPointerException. The second argument names BootstrapModule as the requester in
      // missing-binding errors.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", BootstrapModule.class);
      accountManager = (Binding<AccountManager>) linker.requestBinding("android.accounts.AccountManager", BootstrapModule.class);
    }

    /**
     * Must list exactly the bindings requested in attach so that validation and linking see every
     * dependency. injectMembersBindings is left empty because this binding injects no members.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(accountManager);
    }

    @Override public LogoutService get() {
      // Reads both dependencies on each call, but the singleton wrapper makes only one call per
      // graph.
      return module.provideLogoutService(context.get(), accountManager.get());
    }
  }

  /**
   * A {@code Binding<T>} represents a single binding of a key to it's corresponding
   * provider and members injector, so that we can wire up the entire object graph.
   * It can also contain other bindings that should be considered for injection if
   * this context is used.
   */
  public static final class ProvideBootstrapServiceProvidesAdapter extends Binding<BootstrapService> implements Provider<BootstrapService> {
    private final BootstrapModule module;
    private Binding<RestAdapter> restAdapter;

    public ProvideBootstrapServiceProvidesAdapter(BootstrapModule module) {
      // false: unscoped, so every get() builds a new BootstrapService and, through restAdapter, a
      // new RestAdapter.
      super("com.obnovo.menu.core.BootstrapService", null, false, "com.obnovo.menu.BootstrapModule.provideBootstrapService()");
      this.module = module;
      setLibrary(false);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // Resolves to ProvideRestAdapterProvidesAdapter below, which is also unscoped.
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", BootstrapModule.class);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
    }

    @Override public BootstrapService get() {
      return module.provideBootstrapService(restAdapter.get());
    }
  }

  /**
   * A {@code Binding<T>} represents a single binding of a key to it's corresponding
   * provider and members injector, so that we can wire up the entire object graph.
   * It can also contain other bindings that should be considered for injection if
   * this context is used.
   */
  public static final class ProvideBootstrapServiceProviderProvidesAdapter extends Binding<BootstrapServiceProvider> implements Provider<BootstrapServiceProvider> {
    private final BootstrapModule module;
    private Binding<RestAdapter> restAdapter;
    private Binding<ApiKeyProvider> apiKeyProvider;

    public ProvideBootstrapServiceProviderProvidesAdapter(BootstrapModule module) {
      // Unscoped: each provider gets its own RestAdapter, separate from the adapter of any
      // BootstrapService.
      super("com.obnovo.menu.BootstrapServiceProvider", null, false, "com.obnovo.menu.BootstrapModule.provideBootstrapServiceProvider()");
      this.module = module;
      setLibrary(false);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", BootstrapModule.class);
      // Each get() receives a new ApiKeyProvider, because that binding is unscoped too.
      apiKeyProvider = (Binding<ApiKeyProvider>) linker.requestBinding("com.obnovo.menu.authenticator.ApiKeyProvider", BootstrapModule.class);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
      getBindings.add(apiKeyProvider);
    }

    @Override public BootstrapServiceProvider get() {
      return module.provideBootstrapServiceProvider(restAdapter.get(), apiKeyProvider.get());
    }
  }

  /**
   * A {@code Binding<T>} represents a single binding of a key to it's corresponding
   * provider and members injector, so that we can wire up the entire object graph.
   * It can also contain other bindings that should be considered for injection if
   * this context is used.
   */
  public static final class ProvideApiKeyProviderProvidesAdapter extends Binding<ApiKeyProvider> implements Provider<ApiKeyProvider> {
    private final BootstrapModule module;
    private Binding<AccountManager> accountManager;

    public ProvideApiKeyProviderProvidesAdapter(BootstrapModule module) {
      // Unscoped; AccountManager comes from outside this module, which is why the module is marked
      // incomplete.
      super("com.obnovo.menu.authenticator.ApiKeyProvider", null, false, "com.obnovo.menu.BootstrapModule.provideApiKeyProvider()");
      this.module = module;
      setLibrary(false);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      accountManager = (Binding<AccountManager>) linker.requestBinding("android.accounts.AccountManager", BootstrapModule.class);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(accountManager);
    }

    @Override public ApiKeyProvider get() {
      return module.provideApiKeyProvider(accountManager.get());
    }
  }

  /**
   * A {@code Binding<T>} represents a single binding of a key to it's corresponding
   * provider and members injector, so that we can wire up the entire object graph.
   * It can also contain other bindings that should be considered for injection if
   * this context is used.
   */
  public static final class ProvideGsonProvidesAdapter extends Binding<Gson> implements Provider<Gson> {
    private final BootstrapModule module;

    public ProvideGsonProvidesAdapter(BootstrapModule module) {
      // Unscoped: each RestAdapter built gets its own Gson, all configured with the same date
      // pattern.
      super("com.google.gson.Gson", null, false, "com.obnovo.menu.BootstrapModule.provideGson()");
      this.module = module;
      setLibrary(false);
    }

    @Override public Gson get() {
      return module.provideGson();
    }
  }

  /**
   * A {@code Binding<T>} represents a single binding of a key to it's corresponding
   * provider and members injector, so that we can wire up the entire object graph.
   * It can also contain other bindings that should be considered for injection if
   * this context is used.
   */
  public static final class ProvideRestErrorHandlerProvidesAdapter extends Binding<RestErrorHandler> implements Provider<RestErrorHandler> {
    private final BootstrapModule module;
    private Binding<Bus> bus;

    public ProvideRestErrorHandlerProvidesAdapter(BootstrapModule module) {
      super("com.obnovo.menu.core.RestErrorHandler", null, false, "com.obnovo.menu.BootstrapModule.provideRestErrorHandler()");
      this.module = module;
      setLibrary(false);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // This key resolves to the singleton Bus binding above, so every error handler built shares
      // one bus.
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BootstrapModule.class);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
    }

    @Override public RestErrorHandler get() {
      return module.provideRestErrorHandler(bus.get());
    }
  }

  /**
   * A {@code Binding<T>} represents a single binding of a key to it's corresponding
   * provider and members injector, so that we can wire up the entire object graph.
   * It can also contain other bindings that should be considered for injection if
   * this context is used.
   */
  public static final class ProvideRestAdapterRequestInterceptorProvidesAdapter extends Binding<RestAdapterRequestInterceptor> implements Provider<RestAdapterRequestInterceptor> {
    private final BootstrapModule module;
    private Binding<UserAgentProvider> userAgentProvider;

    public ProvideRestAdapterRequestInterceptorProvidesAdapter(BootstrapModule module) {
      super("com.obnovo.menu.core.RestAdapterRequestInterceptor", null, false, "com.obnovo.menu.BootstrapModule.provideRestAdapterRequestInterceptor()");
      this.module = module;
      setLibrary(false);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // UserAgentProvider is not bound in this module; linking succeeds only if the rest of the
      // graph supplies it.
      userAgentProvider = (Binding<UserAgentProvider>) linker.requestBinding("com.obnovo.menu.core.UserAgentProvider", BootstrapModule.class);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(userAgentProvider);
    }

    @Override public RestAdapterRequestInterceptor get() {
      return module.provideRestAdapterRequestInterceptor(userAgentProvider.get());
    }
  }

  /**
   * A {@code Binding<T>} represents a single binding of a key to it's corresponding
   * provider and members injector, so that we can wire up the entire object graph.
   * It can also contain other bindings that should be considered for injection if
   * this context is used.
   */
  public static final class ProvideRestAdapterProvidesAdapter extends Binding<RestAdapter> implements Provider<RestAdapter> {
    private final BootstrapModule module;
    private Binding<RestErrorHandler> restErrorHandler;
    private Binding<RestAdapterRequestInterceptor> restRequestInterceptor;
    private Binding<Gson> gson;

    public ProvideRestAdapterProvidesAdapter(BootstrapModule module) {
      // Unscoped: each get() calls provideRestAdapter, which builds a new handler, interceptor,
      // Gson and adapter; only the Bus is shared.
      super("retrofit.RestAdapter", null, false, "com.obnovo.menu.BootstrapModule.provideRestAdapter()");
      this.module = module;
      setLibrary(false);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      restErrorHandler = (Binding<RestErrorHandler>) linker.requestBinding("com.obnovo.menu.core.RestErrorHandler", BootstrapModule.class);
      restRequestInterceptor = (Binding<RestAdapterRequestInterceptor>) linker.requestBinding("com.obnovo.menu.core.RestAdapterRequestInterceptor", BootstrapModule.class);
      gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", BootstrapModule.class);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restErrorHandler);
      getBindings.add(restRequestInterceptor);
      getBindings.add(gson);
    }

    @Override public RestAdapter get() {
      // The argument order follows the parameters of provideRestAdapter. The three bindings have
      // distinct types, so a swapped order would not compile.
      return module.provideRestAdapter(restErrorHandler.get(), restRequestInterceptor.get(), gson.get());
    }
  }
}
