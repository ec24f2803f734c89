/* The store's jobs as the seeded user runs them from the app's start, against the store stand-in. */
package com.mirodex.store.ntxcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.mirodex.store.ntxcalendar.ui.logo.LogoFragment;
import com.mirodex.store.ntxcalendar.ui.store.CouponProductFragment;
import com.mirodex.store.ntxcalendar.ui.store.CouponsFragment;
import com.mirodex.store.ntxcalendar.ui.store.FavoriteFragment;
import com.mirodex.store.ntxcalendar.ui.store.FindFragment;
import com.mirodex.store.ntxcalendar.ui.store.GoodsByCouponFragment;
import com.mirodex.store.ntxcalendar.ui.store.ProductFragment;
import com.mirodex.store.ntxcalendar.ui.store.StoreFragment;
import com.mirodex.store.ntxcalendar.ui.user.CalenderForeseeFragment;
import com.mirodex.store.ntxcalendar.ui.user.MyCalendarFragment;
import com.mirodex.store.ntxcalendar.ui.user.UserSetupFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.host.Phone;

import standin.host.PhoneRunner;
import standin.store.StoreServer;

/**
 * Every test begins with openStore(), then drives the app through app.screen by view id names or
 * visible text and checks the requests that server.calls recorded. Each entry is an exact "METHOD
 * path" string such as "GET Shop/Love", so a check passes only on a full match. Waits go through
 * settleUntil, which returns false on timeout instead of throwing, so most waits are wrapped in
 * assertTrue, or in assertFalse to prove that something did not happen.
 */
@RunWith(PhoneRunner.class)
public class StoreTest {
    /**
     * Tests clear server.calls right before the step under check, so earlier requests made by the
     * launch or the first grid load cannot satisfy a later contains check.
     */
    private StoreServer server;
    /**
     * Set only by openStore(); every helper below reads it, so none may run before openStore().
     */
    private TestApp app;

    /** The seeded user logs in at the start and goes to the store from the device page's bottom bar. */
    private void openStore() throws Exception {
        // The account is saved before launchPastLogo so that the app starts already signed in as
        // the seeded user.
        TestApp.saveSeedAccount("");
        server = TestApp.server();
        app = TestApp.launchPastLogo();
        // find returns null when no Cancel button is showing, so this dismisses a dialog at start
        // only if one appeared.
        if (app.screen.find("Cancel") != null) app.screen.tap("Cancel");
        app.screen.tap("bottom_item_store");
        assertTrue(app.reaches(StoreFragment.class));
        // Waiting for a non-empty grid means every test starts with the first page loaded; without
        // it, counts such as the ten checked later would race the first request.
        assertTrue(app.screen.settleUntil(() -> grid().getAdapter().getItemCount() > 0, TestApp.PATIENCE));
    }

    /**
     * The same id name is looked up again on each call, so it finds whichever grid the current
     * page shows: the store, search results, favourites or coupon goods.
     */
    private RecyclerView grid() {
        return (RecyclerView) app.screen.find("rcvlist_goods");
    }

    /** The names of the packages that the product grid shows, in the grid's order. */
    private List<String> packages() {
        // Only rows laid out as children have names to read, so the array is sized to the adapter
        // and filled by adapter position. Children may come in any order. With 10 items and
        // children at positions 0 to 3, six slots stay null and are dropped, giving four names in
        // adapter order; this is why the sorting checks compare just four titles.
        RecyclerView grid = grid();
        String[] names = new String[grid.getAdapter().getItemCount()];
        for (int i = 0; i < grid.getChildCount(); i++) {
            int position = grid.getChildAdapterPosition(grid.getChildAt(i));
            TextView name = grid.getChildAt(i).findViewById(R.id.tv_pname);
            // The range check skips any child whose position is NO_POSITION (-1) or beyond the
            // adapter's count.
            if (position >= 0 && position < names.length) names[position] = name.getText().toString();
        }
        List<String> shown = new ArrayList<>();
        for (String name : names) if (name != null) shown.add(name);
        return shown;
    }

    /** Whether a heart shows the package as a favourite. */
    private boolean hearted(View heart) {
        // sameAs compares size and every pixel with the decoded added-favourite drawable. The
        // casts throw if the view is not a MaterialButton or its icon is not a BitmapDrawable.
        return ((BitmapDrawable) ((MaterialButton) heart).getIcon()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(app.activity.getResources(), R.drawable.ic_fav_added));
    }

    private boolean called(String call) throws InterruptedException {
        // Succeeds only on an exact match with a recorded request; it returns false after
        // TestApp.PATIENCE rather than failing on its own.
        return app.screen.settleUntil(() -> server.calls.contains(call), TestApp.PATIENCE);
    }

    private List<String> loveCalls() {
        List<String> love = new ArrayList<>();
        // The loop runs over a copy so that a request recorded while it runs cannot disturb the
        // iteration. "Shop/Love" matches adding, removing and listing favourites alike, and the
        // recorded order is kept.
        for (String call : new ArrayList<>(server.calls)) if (call.contains("Shop/Love")) love.add(call);
        return love;
    }

    private boolean noDialog() throws InterruptedException {
        // Used after a favourite is added, so the next tap on the heart is not made while a dialog
        // still covers the page.
        return app.screen.settleUntil(() -> app.screen.topDialog() == null, TestApp.PATIENCE);
    }

    /** Scrolls a list to its last row, as a finger does, and lets it come to rest. */
    private void scrollToEnd(RecyclerView list) throws InterruptedException {
        // Settling first lets pending layout finish, so the scroll range read on the next line is
        // current.
        app.screen.settle();
        list.smoothScrollBy(list.computeHorizontalScrollRange(), 0);
        // The two-second wait lets the smooth scroll run out; the settle after it lets any
        // load-more request the scroll started come back.
        app.screen.waitFor(2000);
        app.screen.settle();
    }

    private void search(String words) throws InterruptedException {
        ((SearchView) app.screen.find("sv_find")).setQuery(words, true);
        app.screen.settle();
    }

    /** The page of a slider that is on screen. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager places pages side by side one width apart, so the visible one starts at
            // currentItem times width; with item 2 and width 1080 it is the child whose left is
            // 2160. The result is null when that page is not laid out.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) return pager.getChildAt(i);
        }
        return null;
    }

    /** The pager inside one of the app's sliders. */
    private ViewPager slider(String idName) {
        // The id names a wrapper view whose first child is the pager.
        return (ViewPager) ((ViewGroup) app.screen.find(idName)).getChildAt(0);
    }

    /** Taps a category's button, above its name. */
    private void tapCategory(String name) throws InterruptedException {
        ((View) app.screen.find(name).getParent()).findViewById(R.id.btn_img).performClick();
        app.screen.settle();
    }

    private String noNetwork() {
        // Read from resources so the check matches the app's own message text.
        return app.activity.getString(R.string.network_not_available);
    }

    private void tap(String target) throws InterruptedException {
        app.screen.tap(target);
        app.screen.settle();
    }

    private void tapMenu(int id) {
        // Robolectric delivers the menu item to the activity as if it had been chosen, without a
        // view to tap.
        shadowOf(app.activity).clickMenuItem(id);
    }

    @Test
    public void theAdBannerCyclesAndATapOpensTheAdsLink() throws Exception {
        openStore();
        ViewPager ads = slider("is_ads");
        // The tap waits until all three ads have loaded, so the page on screen is the first ad.
        assertTrue(app.screen.settleUntil(() -> ads.getAdapter().getCount() == 3, TestApp.PATIENCE));
        shownPage(ads).performClick();
        // getNextStartedActivity removes the intent it returns, so the check after the second tap
        // sees only that tap's intent.
        assertEquals("https://www.store.example/new-calendars", shadowOf(app.activity).getNextStartedActivity().getDataString());

        // Four seconds lets the banner move on by itself; the second link differs from the first
        // only if it did.
        app.screen.waitFor(4000);
        shownPage(ads).performClick();
        assertEquals("https://www.store.example/coupons", shadowOf(app.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aCategoryShowsItsPackagesWithTheirPreviews() throws Exception {
        openStore();
        tapCategory("Plants");
        assertTrue(app.screen.settleUntil(() -> packages().equals(
                Arrays.asList("Cactus Corner", "Roses and Thorns", "Quiet Ferns", "Busy Bees")), TestApp.PATIENCE));
        // Package 14 is Cactus Corner, the first Plants package (the heart test adds it as 14), so
        // this is the request for its first preview image.
        assertTrue(called("GET calendarImage/14/PREVIEW/p1.png"));
    }

    @Test
    public void theGridShowsTenPackagesAndMoreAtItsEnd() throws Exception {
        openStore();
        // The first page holds ten packages; reaching the end brings in an eleventh.
        assertEquals(10, grid().getAdapter().getItemCount());
        server.calls.clear();
        scrollToEnd(grid());
        assertTrue(app.screen.settleUntil(() -> grid().getAdapter().getItemCount() == 11, TestApp.PATIENCE));

        server.calls.clear();
        scrollToEnd(grid());
        assertTrue(packages().contains("Cats Through the Year"));
        // After the eleventh package the list is exhausted, so a second scroll to the end must
        // show it without another package-list request.
        assertFalse(server.calls.contains("GET Shop/PackageList"));
    }

    @Test
    public void sortingListsThePackagesByTitle() throws Exception {
        openStore();
        tap("btn_sort");
        tap("Title A to Z");
        // The sort choice takes effect once the sort panel is closed with ib_close.
        tap("ib_close");
        assertTrue(app.screen.settleUntil(() -> packages().equals(Arrays.asList(
                "Busy Bees", "Cats Through the Year", "Dog Days", "Foxes in the Snow")), TestApp.PATIENCE));

        tap("btn_sort");
        tap("Title Z to A");
        tap("ib_close");
        assertTrue(app.screen.settleUntil(() -> packages().equals(Arrays.asList(
                "Whale Song", "Rabbits", "Penguin Parade", "Owls at Night")), TestApp.PATIENCE));
        scrollToEnd(grid());
        assertTrue(app.screen.settleUntil(() -> grid().getAdapter().getItemCount() == 11, TestApp.PATIENCE));
        scrollToEnd(grid());
        // Busy Bees, first from A to Z, has to turn up after the load-more in Z to A order, so the
        // second page follows the same sort.
        assertTrue(packages().contains("Busy Bees"));
    }

    @Test
    public void aSearchListsTheMatchingPackagesOrNone() throws Exception {
        openStore();
        // Searching from the store moves to FindFragment, where results fill the same grid id.
        search("owl");
        assertTrue(app.reaches(FindFragment.class));
        assertTrue(app.screen.settleUntil(() -> packages().equals(Arrays.asList("Owls at Night")), TestApp.PATIENCE));

        // A query with no match must empty the grid rather than keep the earlier result.
        search("nothing like this");
        assertTrue(app.screen.settleUntil(() -> grid().getAdapter().getItemCount() == 0, TestApp.PATIENCE));
    }

    @Test
    public void aPackagesPageShowsItAndItsPreviews() throws Exception {
        openStore();
        tap("Whale Song");
        assertTrue(app.reaches(ProductFragment.class));
        assertEquals("Whale Song", ((TextView) app.screen.find("tv_name")).getText().toString());
        assertTrue(called("GET Shop/Package/11/5"));
        ViewPager slides = slider("is_5imgs");
        // The slider fills with five preview pages once the package has been fetched.
        assertTrue(app.screen.settleUntil(() -> slides.getAdapter().getCount() == 5, TestApp.PATIENCE));
    }

    @Test
    public void aPackagesPageLetsThePhoneTurn() throws Exception {
        openStore();
        tap("Whale Song");
        assertTrue(app.reaches(ProductFragment.class));
        app.screen.turn(); // the page's queued refresh must not outlive its view
        // Finding the bottom bar after the turn shows that the recreated activity came back up
        // without a crash.
        assertNotNull(app.screen.find("bottom_item_store"));
    }

    @Test
    public void aPackageThatCantBeFetchedOpensNoPage() throws Exception {
        openStore();
        // With the network off, the tap shows the no-network message and the store page stays
        // current instead of opening an empty product page.
        Phone.network(false, server);
        tap("Whale Song");
        assertTrue(app.screen.settleUntil(() -> app.screen.find(noNetwork()) != null, TestApp.PATIENCE));
        assertTrue(app.page() instanceof StoreFragment);

        // Back closes the message before the network is restored and the favourites list is
        // opened.
        app.screen.back();
        Phone.network(true, server);
        tapMenu(R.id.ib_user);
        tap("llv_love_list");
        assertTrue(app.screen.settleUntil(() -> packages().size() == 3, TestApp.PATIENCE));
        Phone.network(false, server);
        // Position 0 has a view holder here because the wait above saw all three favourites laid
        // out.
        grid().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_img).performClick();
        assertTrue(app.screen.settleUntil(() -> app.screen.find(noNetwork()) != null, TestApp.PATIENCE));
        assertTrue(app.page() instanceof FavoriteFragment);
    }

    @Test
    public void theHeartAddsAFavouriteAndATapMoreRemovesIt() throws Exception {
        openStore();
        tapCategory("Plants");
        assertTrue(app.screen.settleUntil(() -> packages().contains("Cactus Corner"), TestApp.PATIENCE));
        // The heart view is kept and checked after each tap, so the row must be rebound in place
        // rather than replaced.
        View heart = grid().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_fav);
        assertFalse(hearted(heart));
        heart.performClick();
        assertTrue(app.screen.settleUntil(() -> hearted(heart), TestApp.PATIENCE));
        // Adding a favourite is a GET on Shop/Love/New with the package id, 14 for Cactus Corner.
        assertTrue(server.calls.contains("GET Shop/Love/New/14"));
        // Adding brings up a dialog; the second tap waits until it has gone.
        assertTrue(noDialog());
        heart.performClick();
        assertTrue(app.screen.settleUntil(() -> !hearted(heart), TestApp.PATIENCE));
        assertTrue(server.calls.contains("DELETE Shop/Love/14"));
    }

    @Test
    public void theFavouritesListShowsTheUsersFavouritesFromSettings() throws Exception {
        openStore();
        // The favourites list is opened from the user page reached through the ib_user menu item;
        // the seeded user has three favourites.
        tapMenu(R.id.ib_user);
        assertTrue(app.reaches(UserSetupFragment.class));
        tap("llv_love_list");
        assertTrue(app.reaches(FavoriteFragment.class));
        assertTrue(called("GET Shop/Love"));
        assertTrue(app.screen.settleUntil(() -> packages().size() == 3, TestApp.PATIENCE));
    }

    @Test
    public void theFavouritesShowOnceAfterTheAppComesBack() throws Exception {
        openStore();
        tapMenu(R.id.ib_user);
        assertTrue(app.reaches(UserSetupFragment.class));
        tap("llv_love_list");
        assertTrue(app.reaches(FavoriteFragment.class));
        assertTrue(app.screen.settleUntil(() -> packages().size() == 3, TestApp.PATIENCE));
        server.calls.clear();
        app.screen.home();
        app.screen.backToApp();
        assertTrue(called("GET Shop/Love"));
        // For three seconds the count must never differ from 3. If the refetch on return appended
        // to the old rows, the count would reach 6, settleUntil would return true and the test
        // would fail.
        assertFalse(app.screen.settleUntil(() -> grid().getAdapter().getItemCount() != 3, 3000));
    }

    @Test
    public void aCouponGivesACalendarAndIsThenUsed() throws Exception {
        openStore();
        tapMenu(R.id.ib_coupon);
        assertTrue(app.reaches(CouponsFragment.class));
        tap("btn_apply");
        assertTrue(app.reaches(GoodsByCouponFragment.class));
        // The first iv_img on the goods page is the coupon's first calendar, Cats Through the
        // Year.
        tap("iv_img");
        assertTrue(app.reaches(CouponProductFragment.class));
        assertEquals("Cats Through the Year", ((TextView) app.screen.find("tv_name")).getText().toString());
        tap("btn_apply_coupon");
        assertTrue(app.reaches(CouponsFragment.class));
        assertTrue(called("GET Shop/UseCoupon"));
        // After the coupon is applied, the coupons page shows it as "Used".
        assertNotNull(app.screen.find("Used"));
    }

    @Test
    public void aCouponsCalendarsShowOnceAfterTheAppComesBack() throws Exception {
        openStore();
        tapMenu(R.id.ib_coupon);
        assertTrue(app.reaches(CouponsFragment.class));
        tap("btn_apply");
        assertTrue(app.reaches(GoodsByCouponFragment.class));
        assertTrue(app.screen.settleUntil(() -> grid().getAdapter().getItemCount() > 0, TestApp.PATIENCE));
        int shown = grid().getAdapter().getItemCount();
        app.screen.home();
        app.screen.backToApp();
        // The same check as for favourites: leaving the app and coming back must not add a second
        // copy of the coupon's calendars.
        assertFalse(app.screen.settleUntil(() -> grid().getAdapter().getItemCount() != shown, 3000));
    }

    @Test
    public void aCouponProductsHeartTappedTwiceAddsThenRemoves() throws Exception {
        openStore();
        tapMenu(R.id.ib_coupon);
        assertTrue(app.reaches(CouponsFragment.class));
        tap("btn_input_coupon_code");
        app.screen.type("tiet_user_text", "FRIENDS-2468");
        tap("btn_ok");
        assertTrue(app.reaches(GoodsByCouponFragment.class));
        tap("iv_img");
        assertTrue(app.reaches(CouponProductFragment.class));
        View heart = app.screen.find("btn_fav");
        tap("btn_fav");
        assertTrue(app.screen.settleUntil(() -> hearted(heart), TestApp.PATIENCE));
        tap("btn_fav");
        assertTrue(app.screen.settleUntil(() -> !hearted(heart), TestApp.PATIENCE));
        // server.calls is never cleared here, so the exact two-item list also shows that nothing
        // else in the run touched Shop/Love, including a fetch of the favourites list.
        assertEquals(Arrays.asList("GET Shop/Love/New/5", "DELETE Shop/Love/5"), loveCalls());
    }

    @Test
    public void anUnknownOrUsedCouponCodeIsRefused() throws Exception {
        openStore();
        tapMenu(R.id.ib_coupon);
        assertTrue(app.reaches(CouponsFragment.class));
        tap("btn_input_coupon_code");
        app.screen.type("tiet_user_text", "NO-SUCH-CODE");
        tap("btn_ok");
        assertTrue(app.screen.settleUntil(() -> app.screen.find("No coupon has this code.") != null, TestApp.PATIENCE));
        // Back dismisses the refusal message and leaves the coupons page showing.
        app.screen.back();
        assertTrue(app.reaches(CouponsFragment.class));

        tap("btn_input_coupon_code");
        app.screen.type("tiet_user_text", "TEATIME");
        tap("btn_ok");
        assertTrue(app.reaches(GoodsByCouponFragment.class));
        tap("iv_img");
        assertTrue(app.reaches(CouponProductFragment.class));
        tap("btn_apply_coupon");
        assertTrue(app.reaches(CouponsFragment.class));

        tap("btn_input_coupon_code");
        app.screen.type("tiet_user_text", "TEATIME");
        tap("btn_ok");
        // TEATIME was redeemed just above, so entering it again must be refused as used.
        assertTrue(app.screen.settleUntil(() -> app.screen.find("This coupon has been used.") != null, TestApp.PATIENCE));
    }

    @Test
    public void myCalendarsListsWhatTheUserHasAndPreviewsIt() throws Exception {
        openStore();
        tapMenu(R.id.ib_user);
        assertTrue(app.reaches(UserSetupFragment.class));
        tap("llh_my_calendar");
        assertTrue(app.reaches(MyCalendarFragment.class));
        RecyclerView calendars = (RecyclerView) app.screen.find("rcvlist_calendars");
        // At least three calendars are owned; the search for "fern" must narrow them to Quiet
        // Ferns alone.
        assertTrue(app.screen.settleUntil(() -> calendars.getAdapter().getItemCount() >= 3, TestApp.PATIENCE));
        search("fern");
        assertTrue(app.screen.settleUntil(() -> calendars.getAdapter().getItemCount() == 1, TestApp.PATIENCE));
        tap("iv_img");
        assertTrue(app.reaches(CalenderForeseeFragment.class));
        assertTrue(called("GET Shop/Calendar/Preview"));
        assertEquals("Quiet Ferns", ((TextView) app.screen.find("tv_pname")).getText().toString());
    }

    @Test
    public void myCalendarsShowOnceAfterTheAppComesBack() throws Exception {
        openStore();
        tapMenu(R.id.ib_user);
        assertTrue(app.reaches(UserSetupFragment.class));
        tap("llh_my_calendar");
        assertTrue(app.reaches(MyCalendarFragment.class));
        RecyclerView calendars = (RecyclerView) app.screen.find("rcvlist_calendars");
        assertTrue(app.screen.settleUntil(() -> calendars.getAdapter().getItemCount() >= 3, TestApp.PATIENCE));
        int shown = calendars.getAdapter().getItemCount();
        server.calls.clear();
        app.screen.home();
        app.screen.backToApp();
        // Coming back must refetch the full calendar list.
        assertTrue(called("GET Shop/Calendar/All"));
        app.screen.waitFor(1000);
        app.screen.settle();
        // The one-second wait gives the refetched list time to land, so an appended duplicate
        // would show up in the count.
        assertEquals(shown, calendars.getAdapter().getItemCount());
    }

    @Test
    public void aBoughtPackagesPageOpensItsPreview() throws Exception {
        openStore();
        tapCategory("Plants");
        assertTrue(app.screen.settleUntil(() -> packages().contains("Quiet Ferns"), TestApp.PATIENCE));
        tap("Quiet Ferns");
        assertTrue(app.reaches(ProductFragment.class));
        // Quiet Ferns is already owned, so its page offers a "Bought" button that opens its
        // preview.
        tap("Bought");
        assertTrue(app.reaches(CalenderForeseeFragment.class));
        assertTrue(app.screen.settleUntil(() -> app.screen.find("Quiet Ferns") != null, TestApp.PATIENCE));
    }

    @Test
    public void aYearlyPackageInTheCartShowsBoughtAndAnEmptyPreview() throws Exception {
        openStore();
        tap("Penguin Parade");
        assertTrue(app.reaches(ProductFragment.class));
        tap("btn_add2cart");
        assertTrue(called("POST Shop/Cart"));
        // After the cart request the page changes its button to "Bought".
        assertTrue(app.screen.settleUntil(() -> app.screen.find("Bought") != null, TestApp.PATIENCE));
        tap("Bought");
        assertTrue(app.reaches(CalenderForeseeFragment.class));
        assertTrue(called("GET Shop/Calendar/List"));
        app.screen.settle();
        // The preview fetches its calendar list, and the type list is expected to stay empty.
        assertEquals(0, ((RecyclerView) app.screen.find("rcvlist_type")).getAdapter().getItemCount());
    }

    @Test
    public void aRejectedTokenIsRefreshedAndTheCallMadeAgain() throws Exception {
        openStore();
        // The shared account's token is replaced, so the next request is rejected; the app must
        // refresh the token and repeat the Food request, which then lists its three packages.
        new ViewModelProvider(app.activity).get(SharedViewModel.class).getAccount().setToken("revoked");
        server.calls.clear();
        tapCategory("Food");
        assertTrue(app.screen.settleUntil(() -> packages().equals(
                Arrays.asList("Tea Time", "Fruit Market", "Bread and Butter")), TestApp.PATIENCE));
        assertTrue(server.calls.contains("POST Shop/RefreshToken"));
    }

    @Test
    public void aPackageListThatFailsLeavesTheAppToRestartFromTheLogo() throws Exception {
        openStore();
        // The block runs while the server fails requests; a failed package list must send the app
        // back to the logo page.
        TestApp.withServerDown(() -> {
            tapCategory("Food");
            assertTrue(app.reaches(LogoFragment.class));
        });
    }
}
