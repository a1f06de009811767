/*
 * Hosts the voucher screens in one navigation graph and picks the start screen from the launch
 * intent. The `onCreate` method sets up the toolbar and then the graph. A non-empty "shopId" extra
 * builds the graph at once. Otherwise the graph is rebuilt on each `verified` emission from the
 * view model. After the graph is set, the voucher id is cached while the phone is not verified, or
 * the "deepLink" extra is followed when there is no voucher id. The companion's `startAsIntent`
 * overloads write those extras, and the toolbar setters let hosted screens drive the title, resend
 * text and share button.
 */
package com.obnovo.menu.ui.voucher

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import com.obnovo.menu.R
import com.obnovo.menu.databinding.ActivityVoucherBinding
import com.obnovo.menu.ui.base.MenuBaseActivity
import com.obnovo.menu.ui.voucher.fragment.VoucherDetailFragmentArgs
import com.obnovo.menu.ui.voucher.fragment.VoucherOfShopFragmentArgs
import com.obnovo.menu.ui.voucher.viewmodel.VoucherViewModel

class VoucherActivity : MenuBaseActivity() {

    /**
     * Activity-scoped view model, created lazily the first time the `viewModel` getter reads
     * `value`.
     */
    private val viewModelDelegate = viewModels<VoucherViewModel>()
    private val viewModel: VoucherViewModel get() = viewModelDelegate.value
    /**
     * Assigned in `onCreate` before any setup call, so toolbar setters used before that throw
     * `UninitializedPropertyAccessException`.
     */
    lateinit var binding: ActivityVoucherBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVoucherBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()
        setupNavigation()
        setupPhoneVerifyData()

        // A notification launch relaunches this activity with an Int "voucherId" extra, which
        // setupNavigation reads, and closes this one. A non-numeric "voucher_id" throws
        // NumberFormatException.
        val fromNotification = intent.getBooleanExtra("fromNotification",false)
        if (fromNotification) {
            val voucherId = intent.getStringExtra("voucher_id")

            // The graph has already been built by `setupNavigation` at this point. If "voucher_id"
            // is missing, this instance simply stays on that graph.
            voucherId?.let {
                // voucher_id is passed as a String extra
                startAsIntent(this, voucherId.toInt())
                finish()
            }
        }
    }

    fun setupToolbar() {
        setSupportActionBar(binding.menuToolbar)
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(false)
            setDisplayHomeAsUpEnabled(false)
            setTitle("")
        }
        // The custom back button reuses the same handling as the system back press.
        binding.btnBack.setOnClickListener { onBackPressed() }
    }

    fun setupNavigation() {
        val shopId = intent.getStringExtra("shopId")
        val shopName = intent.getStringExtra("shopName")

        // Only the shop path builds the graph once. The other path has no graph until `verified`
        // emits.
        when {
            isShopIdAvailable(shopId) -> // shopId is not null or empty
                setupNavGraph(shopId, shopName, -1, null)
            else -> {
                intent.let {
                    // Each emission calls `setGraph` again, replacing the current back stack. The
                    // "voucherId" Int extra defaults to -1 when absent.
                    viewModel.verified.observe(this) { verified ->
                        setupNavGraph(null, null, it.getIntExtra("voucherId", -1), verified)
                    }
                }
            }
        }
    }

    /**
     * Worked cases: verifyResult false with voucherId 5 starts at verify and caches 5. A null
     * result with 5 opens detail and caches 5. A true result with -1 opens the list and then
     * follows "deepLink". A true result with 5 does neither follow-up.
     */
    fun setupNavGraph(shopId: String?, shopName: String?, voucherId: Int, verifyResult: Boolean?) {
        val navController = getNavControllerManually()
        inflateNavGraphWithStartDestIdAndArgs(shopId, shopName, voucherId, verifyResult, navController)

        when {
            verifyResult != true -> cacheVoucherIdIfAvailable(voucherId)
            voucherId == -1 -> handleDeepLink(navController)
        }
    }

    private fun getNavControllerManually(): NavController {
        val layoutId = binding.navVoucherFragmentContainer.id
        // The cast throws if the container holds no `NavHostFragment`, so this needs
        // `setContentView` to have run first.
        val navHostFragment = supportFragmentManager.findFragmentById(layoutId) as NavHostFragment
        return navHostFragment.navController
    }

    fun inflateNavGraphWithStartDestIdAndArgs(shopId: String?, shopName: String?, voucherId: Int, verifyResult: Boolean?, navController: NavController) {
        val navGraph = getNavGraphWithoutStartDest(navController)

        // The first matching case wins: shop, then unverified phone, then voucher id, then the
        // list. A null verifyResult never selects the verify screen.
        when {
            isShopIdAvailable(shopId) -> // 偵測 shopId 的存在，如果存在就 routing 到 VoucherOfShopFragment
                inflateNavGraphWithShopData(shopId!!, shopName!!, navController, navGraph)
            verifyResult == false -> // 偵測未綁定手機的使用者並 routing 到該頁面
                inflateNavGraphWithPhoneVerify(navController, navGraph)
            isVoucherIdAvailable(voucherId) -> // 偵測 Intent 是否有收到 VoucherId，如果有收到就跳到 VoucherDetailFragment
                inflateNavGraphWithVoucherId(voucherId, navController, navGraph)
            else -> inflateNavGraphWithDefaultVoucherFlow(navController, navGraph)
        }
    }

    fun inflateNavGraphWithShopData(shopId: String, shopName: String, navController: NavController, navGraph: NavGraph) {
        navGraph.setStartDestination(R.id.voucherOfShopFragment)
        // The arguments bundle becomes the start destination's arguments, read by
        // `VoucherOfShopFragment` through its generated args.
        val bundle = VoucherOfShopFragmentArgs.Builder(shopId, shopName).build().toBundle()
        navController.setGraph(navGraph, bundle)
    }

    fun inflateNavGraphWithPhoneVerify(navController: NavController, navGraph: NavGraph) {
        navGraph.setStartDestination(R.id.verifyFragment)
        navController.setGraph(navGraph)
    }

    fun inflateNavGraphWithVoucherId(voucherId: Int, navController: NavController, navGraph: NavGraph) {
        navGraph.setStartDestination(R.id.voucherDetailFragment)
        val bundle = VoucherDetailFragmentArgs.Builder(voucherId).build().toBundle()
        navController.setGraph(navGraph, bundle)
    }

    fun inflateNavGraphWithDefaultVoucherFlow(navController: NavController, navGraph: NavGraph) {
        navGraph.setStartDestination(R.id.voucherListFragment)
        navController.setGraph(navGraph)
    }

    fun getNavGraphWithoutStartDest(navController: NavController): NavGraph {
        // Each call inflates a fresh graph from `nav_voucher`, and every caller overrides its
        // start destination.
        return navController.navInflater.inflate(R.navigation.nav_voucher)
    }

    /**
     * A voucherId of -1 means none, so nothing is cached.
     */
    fun cacheVoucherIdIfAvailable(voucherId: Int) {
        when {
            isVoucherIdAvailable(voucherId) -> viewModel.cacheVoucherId(voucherId)
        }
    }

    fun handleDeepLink(navController: NavController) {
        // When the extra is missing, the method returns without navigating.
        val navDeepLink = intent.getParcelableExtra<Uri>("deepLink") ?: return
        executeDeepLinkRequest(navController, navDeepLink)
    }

    fun executeDeepLinkRequest(navController: NavController, navDeepLink: Uri) {
        val deepLinkRequest = NavDeepLinkRequest.Builder.fromUri(navDeepLink).build()
        // This throws `IllegalArgumentException` if no destination in the graph matches the URI. A
        // match is pushed above the start destination.
        navController.navigate(deepLinkRequest)
    }

    fun setupPhoneVerifyData() {
        viewModel.runUserPhoneNumberChecking()
    }

    /**
     * Null or "" gives blank text with `INVISIBLE`, which keeps the toolbar layout space.
     * "Vouchers" gives that text with `VISIBLE`.
     */
    fun setCustomTitle(title: String?) {
        setCustomTitle(when {
            TextUtils.isEmpty(title) -> ""
            else -> title ?: ""
        }, when {
            TextUtils.isEmpty(title) -> View.INVISIBLE
            else -> View.VISIBLE
        })
    }

    /**
     * The resource-id overload always shows the title.
     */
    fun setCustomTitle(titleInRes: Int) {
        binding.tvToolbarTitle.apply {
            setText(titleInRes)
            visibility = View.VISIBLE
        }
    }

    fun setCustomTitle(title: String, visibility: Int) {
        binding.tvToolbarTitle.apply {
            text = title
            this.visibility = visibility
        }
    }

    /**
     * A null resend becomes "" with `INVISIBLE`, and "60s" becomes `VISIBLE` with that text.
     */
    fun setResend(resend: String?) {
        setResend(when {
            TextUtils.isEmpty(resend) -> View.INVISIBLE
            else -> View.VISIBLE
        }, resend ?: "")
    }

    fun setResend(visibility: Int, resend: String) {
        binding.tvToolbarCountdown.apply {
            text = resend
            this.visibility = visibility
        }
    }

    fun setResendEnabled(enabled: Boolean) {
        binding.tvToolbarCountdown.apply {
            isEnabled = enabled
        }
    }

    /**
     * A null listener clears the click handler.
     */
    fun setResendOnClick(onClickListener: View.OnClickListener?) {
        binding.tvToolbarCountdown.apply {
            setOnClickListener(onClickListener)
        }
    }

    /**
     * The listener is attached only when showing the button, so hiding it leaves any earlier
     * listener in place.
     */
    fun setSharingBtn(visibility: Int, onClickListener: View.OnClickListener?) {
        binding.btnShare.apply {
            this.visibility = visibility
            if (visibility == View.VISIBLE) {
                setOnClickListener(onClickListener)
            }
        }
    }

    // region Utility functions

    companion object {
        /**
         * Start activity with all params set to null.
         */
        @JvmStatic
        fun startAsIntent(context: Context) {
            // With no extras, the start screen depends only on the `verified` result: verify when
            // false, otherwise the list.
            startAsIntent(context, null, null, null, null)
        }

        @JvmStatic
        fun startAsIntent(context: Context, voucherId: Int) {
            startAsIntent(context, null, null, null, voucherId)
        }

        @JvmStatic
        fun startAsIntent(context: Context, uri: Uri) {
            startAsIntent(context, null, null, uri, null)
        }

        @JvmStatic
        fun startAsIntent(context: Context, shopId: String?, shopName: String?) {
            startAsIntent(context, shopId, shopName, null, null)
        }

        /**
         * Start the activity; an available shop id makes VoucherOfShopFragment the nav start destination.
         */
        fun startAsIntent(context: Context,
                          shopId: String? = null, shopName: String? = null,
                          uri: Uri? = null,
                          voucherId: Int? = null
        ) {
            val intent = Intent(context, VoucherActivity::class.java)
            // `FLAG_ACTIVITY_NEW_TASK` lets a non-Activity context, such as the one used on a
            // notification path, start this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // shopName is written only alongside a non-empty shopId. This matches the shop check
            // in `setupNavigation`.
            when {
                isShopIdAvailable(shopId) -> {
                    intent.putExtra("shopId", shopId)
                    intent.putExtra("shopName", shopName)
                }
            }
            uri?.let { intent.putExtra("deepLink", it) }
            // The id is stored as an Int under "voucherId", which `getIntExtra` reads. The String
            // "voucher_id" extra is a different key.
            voucherId?.let { intent.putExtra("voucherId", it) }
            context.startActivity(intent)
        }

        /**
         * Kept in the companion so both `startAsIntent` and instance code apply the same
         * null-or-empty rule.
         */
        fun isShopIdAvailable(shopId: String?): Boolean = !shopId.isNullOrEmpty()
    }

    /**
     * -1 is the default `getIntExtra` returns when "voucherId" is absent.
     */
    fun isVoucherIdAvailable(voucherId: Int) = voucherId != -1
}
