/*
 * Dagger 1 module that lists the classes whose fields can be injected and supplies the networking
 * and event objects they need. Requests flow through a chain: the shared Bus feeds
 * RestErrorHandler, UserAgentProvider feeds RestAdapterRequestInterceptor, and those two plus Gson
 * build the RestAdapter, which in turn backs BootstrapService and BootstrapServiceProvider.
 * Because complete is false, Context, AccountManager and UserAgentProvider have no provider here
 * and must be bound elsewhere in the object graph; a missing binding only shows up when that graph
 * is built. Only Bus and LogoutService are singletons, so every other provided object is rebuilt,
 * with its whole dependency chain, on each injection.
 */
package com.obnovo.menu;

import android.accounts.AccountManager;
import android.content.Context;

import com.obnovo.menu.authenticator.ApiKeyProvider;
import com.obnovo.menu.authenticator.BootstrapAuthenticatorActivity;
import com.obnovo.menu.authenticator.LogoutService;
import com.obnovo.menu.core.BootstrapService;
import com.obnovo.menu.core.PostFromAnyThreadBus;
import com.obnovo.menu.core.RestAdapterRequestInterceptor;
import com.obnovo.menu.core.RestErrorHandler;
import com.obnovo.menu.core.TimerService;
import com.obnovo.menu.core.UserAgentProvider;
import com.obnovo.menu.ui.achievement.AchievementQuestionActivity;
import com.obnovo.menu.ui.achievement.UserAchievementActivity;
import com.obnovo.menu.ui.addfriend.InviteFriendActivity;
import com.obnovo.menu.ui.addfriend.UserFriendActivity;
import com.obnovo.menu.ui.addphoto.ActivityCamera;
import com.obnovo.menu.ui.addphoto.AddPhotoTestActivity;
import com.obnovo.menu.ui.addphoto.MultiPostTakePhotoActivity;
import com.obnovo.menu.ui.addphoto.MultiPostTakePhotoLollipopActivity;
import com.obnovo.menu.ui.addphoto.MultiSelectPhotoActivity;
import com.obnovo.menu.ui.addphoto.SelectPhotoActivity;
import com.obnovo.menu.ui.Booking.BookingAvailableShopActivity;
import com.obnovo.menu.ui.Booking.BookingDetailActivity;
import com.obnovo.menu.ui.Booking.BookingListActivity;
import com.obnovo.menu.ui.Booking.BookingNotesActivity;
import com.obnovo.menu.ui.bookmark.BookmarkActivity;
import com.obnovo.menu.ui.bookmark.BookmarkDetailActivity;
import com.obnovo.menu.ui.bookmark.BookmarkSearchActivity;
import com.obnovo.menu.ui.bookmark.RecommendBookmarkShopActivity;
import com.obnovo.menu.ui.BootstrapTimerActivity;
import com.obnovo.menu.ui.Camera.Camera2VideoActivity;
import com.obnovo.menu.ui.Camera.PhotoEditActivity;
import com.obnovo.menu.ui.Camera.RecordVideoActivity;
import com.obnovo.menu.ui.Camera.TakePhotoActivity;
import com.obnovo.menu.ui.Camera.VideoViewActivity;
import com.obnovo.menu.ui.chat.ChatPhotoActivity;
import com.obnovo.menu.ui.chat.SearchFriendActivity;
import com.obnovo.menu.ui.chat.UserChatActivity;
import com.obnovo.menu.ui.chat.UserChatListActivity;
import com.obnovo.menu.ui.CheckInsListFragment;
import com.obnovo.menu.ui.explore.ExploreDataActivity;
import com.obnovo.menu.ui.explore.ExploreSearchActivity;
import com.obnovo.menu.ui.explore.SearchConditionActivity;
import com.obnovo.menu.ui.explore.SelectPositionActivity;
import com.obnovo.menu.ui.explore.SelectPriceActivity;
import com.obnovo.menu.ui.follow.FollowerActivity;
import com.obnovo.menu.ui.follow.FollowingActivity;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.hashtag.HashTagActivity;
import com.obnovo.menu.ui.launch.MENUValueActivity;
import com.obnovo.menu.ui.MainActivity;
import com.obnovo.menu.ui.multipost.EditMultiPostActivity;
import com.obnovo.menu.ui.multipost.MultiPhotoCropActivity;
import com.obnovo.menu.ui.multipost.MultiPhotoEditActivity;
import com.obnovo.menu.ui.multipost.MultiPostActivity;
import com.obnovo.menu.ui.multipost.MultiPostCaptionActivity;
import com.obnovo.menu.ui.multipost.MultiPostCategoryActivity;
import com.obnovo.menu.ui.multipost.MultiPostCheckInActivity;
import com.obnovo.menu.ui.multipost.MultiPostCreateShopActivity;
import com.obnovo.menu.ui.multipost.MultiPostDishPriceActivity;
import com.obnovo.menu.ui.multipost.MultiPostVideoViewActivity;
import com.obnovo.menu.ui.NavigationDrawerFragment;
import com.obnovo.menu.ui.NewsActivity;
import com.obnovo.menu.ui.NewsListFragment;
import com.obnovo.menu.ui.notification.NotificationSubjectActivity;
import com.obnovo.menu.ui.recommendfollow.RecommendFollowActivity;
import com.obnovo.menu.ui.Setting.SetAccountPasswordActivity;
import com.obnovo.menu.ui.shopinfo.PanoramaActivity;
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity;
import com.obnovo.menu.ui.shopinfo.ShopMapActivity;
import com.obnovo.menu.ui.shopinfo.ShopPhotoActivity;
import com.obnovo.menu.ui.shopinfo.ShopReserveActivity;
import com.obnovo.menu.ui.shopinfo.ShopServiceActivity;
import com.obnovo.menu.ui.shopinfo.ShopUserComeActivity;
import com.obnovo.menu.ui.shopinfo.ShopWebViewActivity;
import com.obnovo.menu.ui.signin.SignInActivity;
import com.obnovo.menu.ui.TrimVideo.TrimVideoActivity;
import com.obnovo.menu.ui.UserActivity;
import com.obnovo.menu.ui.userinfo.AccountSettingActivity;
import com.obnovo.menu.ui.userinfo.SearchUserPhotoActivity;
import com.obnovo.menu.ui.userinfo.ShopCheckReserveActivity;
import com.obnovo.menu.ui.userinfo.UserPhotoMapActivity;
import com.obnovo.menu.ui.UserListFragment;
import com.obnovo.menu.ui.main.ChangePasswordActivity;
import com.obnovo.menu.ui.main.ForgetPasswordActivity;
import com.obnovo.menu.ui.main.LaunchActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.main.ReportActivity;
import com.obnovo.menu.ui.main.SearchPhotoPageViewActivity;
import com.obnovo.menu.ui.main.SignUpActivity;
import com.obnovo.menu.ui.main.WelcomeActivity;
import com.obnovo.menu.ui.post.BookmarkListActivity;
import com.obnovo.menu.ui.post.CategoryActivity;
import com.obnovo.menu.ui.post.CheckInActivity;
import com.obnovo.menu.ui.post.CreateShopActivity;
import com.obnovo.menu.ui.post.DishPriceActivity;
import com.obnovo.menu.ui.post.EditPostActivity;
import com.obnovo.menu.ui.post.GoogleSearchSDKActivity;
import com.obnovo.menu.ui.post.GoogleSearchShopActivity;
import com.obnovo.menu.ui.post.LikeListActivity;
import com.obnovo.menu.ui.post.PostPageActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.otto.Bus;

import dagger.Provides;

import javax.inject.Singleton;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

// Create the module
@dagger.Module(
        complete = false,
        injects = {
                BootstrapApplication.class,
                BootstrapAuthenticatorActivity.class,
                MainActivity.class,
                BootstrapTimerActivity.class,
                CheckInsListFragment.class,
                NavigationDrawerFragment.class,
                NewsActivity.class,
                NewsListFragment.class,
                UserActivity.class,
                UserListFragment.class,
                TimerService.class,
                LaunchActivity.class,
                WelcomeActivity.class,
                SignUpActivity.class,
                SignInActivity.class,
                MainPageActivity.class,
                TakePhotoActivity.class,
                PhotoEditActivity.class,
                PostPageActivity.class,
                CheckInActivity.class,
                FollowerActivity.class,
                FollowingActivity.class,
                AccountSettingActivity.class,
                ShopInfoActivity.class,
                ForgetPasswordActivity.class,
                EditPostActivity.class,
                ReportActivity.class,
                ChangePasswordActivity.class,
                LikeListActivity.class,
                HashTagActivity.class,
                GoogleSearchShopActivity.class,
                SearchPhotoPageViewActivity.class,
                RecommendFollowActivity.class,
                PanoramaActivity.class,
                ShopPhotoActivity.class,
                ShopWebViewActivity.class,
                CreateShopActivity.class,
                SelectPhotoActivity.class,
                DishPriceActivity.class,
                ShopMapActivity.class,
                ExploreSearchActivity.class,
                InviteFriendActivity.class,
                CategoryActivity.class,
                ChatPhotoActivity.class,
                MENUValueActivity.class,
                RecordVideoActivity.class,
                Camera2VideoActivity.class,
                TrimVideoActivity.class,
                BookmarkDetailActivity.class,
                BookmarkSearchActivity.class,
                ShopUserComeActivity.class,
                VideoViewActivity.class,
                NotificationSubjectActivity.class,
                SetAccountPasswordActivity.class,
                SearchConditionActivity.class,
                SelectPriceActivity.class,
                SelectPositionActivity.class,
                BookmarkActivity.class,
                UserFriendActivity.class,
                UserChatActivity.class,
                ShopReserveActivity.class,
                ShopCheckReserveActivity.class,
                BookingListActivity.class,
                BookingDetailActivity.class,
                BookingAvailableShopActivity.class,
                BookingNotesActivity.class,
                BookmarkListActivity.class,
                UserPhotoMapActivity.class,
                FriendAccountActivity.class,
                AddPhotoTestActivity.class,
                ActivityCamera.class,
                com.obnovo.menu.ui.addphoto.PhotoEditActivity.class,
                UserChatListActivity.class,
                SearchFriendActivity.class,
                SearchUserPhotoActivity.class,
                GoogleSearchSDKActivity.class,
                ExploreDataActivity.class,
                UserAchievementActivity.class,
                AchievementQuestionActivity.class,
                RecommendBookmarkShopActivity.class,
                MultiSelectPhotoActivity.class,
                MultiPostActivity.class,
                MultiPostCaptionActivity.class,
                MultiPhotoEditActivity.class,
                MultiPhotoCropActivity.class,
                MultiPostCheckInActivity.class,
                MultiPostCreateShopActivity.class,
                MultiPostCategoryActivity.class,
                MultiPostDishPriceActivity.class,
                MultiPostVideoViewActivity.class,
                MultiPostTakePhotoActivity.class,
                MultiPostTakePhotoLollipopActivity.class,
                EditMultiPostActivity.class,
                ShopServiceActivity.class
        }
)
public class BootstrapModule {

    // Scoped as a singleton so every injected class and every RestErrorHandler share one bus; with
    // separate instances, events posted on one would never reach subscribers registered on
    // another.
    @Provides @Singleton Bus provideOttoBus() {
        // The concrete type handed out is PostFromAnyThreadBus, while injection points see only
        // the Bus type, so callers must not depend on subclass behaviour through the declared
        // type.
        return new PostFromAnyThreadBus();
    }

    // Singleton, so the Context and AccountManager captured on first request stay in this one
    // LogoutService for the life of the graph; both come from bindings outside this module.
    @Provides @Singleton
    LogoutService provideLogoutService(Context context, AccountManager accountManager) {
        // Arguments are passed straight through in the order the constructor expects: context
        // first, then the account manager.
        return new LogoutService(context, accountManager);
    }

    // Unscoped: each injection runs provideRestAdapter again, so every BootstrapService gets its
    // own adapter, error handler, interceptor and Gson instance, while all of them still share the
    // singleton Bus.
    @Provides
    BootstrapService provideBootstrapService(RestAdapter adapter) {
        // The adapter is the only dependency, so endpoint, error handling, headers and JSON
        // conversion for this service are all fixed by provideRestAdapter.
        return new BootstrapService(adapter);
    }

    // Combines the REST adapter with ApiKeyProvider; both are created fresh per injection, since
    // neither provider is scoped.
    @Provides
    BootstrapServiceProvider provideBootstrapServiceProvider(RestAdapter restAdapter,
            ApiKeyProvider apiKeyProvider) {
        // Argument order matches the constructor: adapter first, then the key provider.
        return new BootstrapServiceProvider(restAdapter, apiKeyProvider);
    }

    // Depends only on AccountManager, which this module does not provide, so graph creation needs
    // another module or constructor binding to supply it.
    @Provides
    ApiKeyProvider provideApiKeyProvider(AccountManager accountManager) {
        // A new ApiKeyProvider per request; any state it keeps is not shared between injection
        // points.
        return new ApiKeyProvider(accountManager);
    }

    // Unscoped, so each RestAdapter built below receives its own Gson, though all use the same
    // configuration.
    @Provides
    Gson provideGson() {
        // The pattern applies to java.util.Date values when serializing and parsing JSON; with
        // only year, month and day in the pattern, the time-of-day part of a Date is not written
        // out, so two dates on the same day serialize identically.
        return new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
    }

    // Receives the singleton Bus, which lets the handler publish failures to subscribers anywhere
    // in the app regardless of which RestAdapter produced them.
    @Provides
    RestErrorHandler provideRestErrorHandler(Bus bus) {
        // The handler is installed on the adapter in provideRestAdapter; in Retrofit 1 its
        // returned Throwable is what synchronous calls throw on failure.
        return new RestErrorHandler(bus);
    }

    // UserAgentProvider must be bound outside this module; the interceptor built here is attached
    // to the adapter so it runs before each outgoing request.
    @Provides
    RestAdapterRequestInterceptor provideRestAdapterRequestInterceptor(UserAgentProvider userAgentProvider) {
        // A new interceptor per request, paired with the adapter being built at the same time.
        return new RestAdapterRequestInterceptor(userAgentProvider);
    }

    // Every dependency is unscoped, so each call to this provider builds a complete new error
    // handler, interceptor and Gson before assembling the adapter.
    @Provides
    RestAdapter provideRestAdapter(RestErrorHandler restErrorHandler,
            RestAdapterRequestInterceptor restRequestInterceptor, Gson gson) {
        // Each builder setting applies to all requests made through services created from this
        // adapter: the base endpoint is joined with the relative paths of service methods, the
        // error handler converts failures, the interceptor runs before each request, FULL logging
        // records headers and bodies of requests and responses, and GsonConverter makes the
        // date-format Gson above govern both request and response bodies.
        return new RestAdapter.Builder()
                .setEndpoint("https://api.parse.com")
                .setErrorHandler(restErrorHandler)
                .setRequestInterceptor(restRequestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setConverter(new GsonConverter(gson))
                .build();
    }
}
