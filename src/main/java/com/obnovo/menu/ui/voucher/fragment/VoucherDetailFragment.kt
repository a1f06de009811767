/*
 * Shows one voucher's details and drives its single action button from the voucher's status. The
 * voucher id comes from navigation arguments into the fragment-scoped view model, which loads the
 * voucher and publishes it with a status string. That status chooses the button text and whether a
 * tap fetches the voucher, opens the exchange confirmation dialog or does nothing. Activity-scoped
 * view models carry refresh requests, exchange results and sharing results, which appear as
 * snackbars. The host VoucherActivity's title and sharing button are set only when
 * onToolbarModified runs. The binding is usable only between onCreateView and onDestroyView.
 */
package com.obnovo.menu.ui.voucher.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.obnovo.menu.R
import com.obnovo.menu.databinding.FragmentVoucherDetailBinding
import com.obnovo.menu.model.voucher.Voucher
import com.obnovo.menu.ui.custom.components.tsnackbar.TSnackbar
import com.obnovo.menu.ui.sharing.SharingData
import com.obnovo.menu.ui.sharing.viewmodel.SharedSharingViewModel
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity
import com.obnovo.menu.ui.voucher.VoucherActivity
import com.obnovo.menu.ui.voucher.dialogfragment.VoucherExchangeDialogFragment
import com.obnovo.menu.ui.voucher.status.ExchangeErrorState
import com.obnovo.menu.ui.voucher.viewmodel.SharedVoucherExchangeViewModel
import com.obnovo.menu.ui.voucher.viewmodel.VoucherDetailViewModel
import com.obnovo.menu.ui.voucher.viewmodel.VoucherViewModel
import com.obnovo.menu.utils.navigateSafe
import com.obnovo.menu.utils.MenuUtil
import com.obnovo.menu.utils.livedata.EventObserver
import com.obnovo.menu.utils.uihelper.SafeClickListener

class VoucherDetailFragment : BaseVoucherFragment() {

    private var _binding: FragmentVoucherDetailBinding? = null
    /**
     * Reading binding before onCreateView or after onDestroyView throws a NullPointerException,
     * because of the non-null assertion on the nullable backing field.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to this fragment, unlike the three below, which are shared by anything in the same
     * activity that requests the same type.
     */
    private val viewModel: VoucherDetailViewModel by viewModels()

    private val sharedVoucherViewModel: VoucherViewModel by activityViewModels()
    private val sharedExchangeViewModel: SharedVoucherExchangeViewModel by activityViewModels()
    private val sharedSharingViewModel: SharedSharingViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =
            FragmentVoucherDetailBinding.inflate(layoutInflater, container, false)
        // Lets LiveData expressions in the layout update and stop with the view's lifecycle rather
        // than the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner

        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViewModelOnBinding()
        // Must run before setupVoucherDetail, because queryVoucherDetail relies on voucherId being
        // set here.
        setupDataFromArgs()
        setupVoucherDetail()
        setupOnClickEventOnShopDetail()
        setupTopMessageEvents()
        setupVoucherDataRefreshEvent()
    }

    private fun setupViewModelOnBinding() {
        binding.viewModel = viewModel
    }

    private fun setupDataFromArgs() {
        // requireArguments throws IllegalStateException if the fragment was created without
        // arguments.
        val args = VoucherDetailFragmentArgs.fromBundle(requireArguments())
        viewModel.voucherId = args.argVoucherId
    }

    private fun setupVoucherDetail() {
        viewModel.queryVoucherDetail()
        viewModel.voucher.observe(viewLifecycleOwner) { voucher ->
            binding.voucher = voucher
        }
        // Every status emission replaces both the button text and its click listener, so the
        // button always matches the latest status.
        viewModel.statusToUser.observe(viewLifecycleOwner) { status ->
            setupBtnTextByStatus(status)
            setupOnClickByStatus(status)
        }
    }

    private fun setupBtnTextByStatus(status: String) {

        val textId = status.getBtnText()
        binding.btnExchange.setText(textId)
    }

    // Button text resource for the user's voucher status
    @StringRes
    fun String.getBtnText(): Int {
        // Any string other than the three listed, including an unexpected one, falls through to
        // the else resource.
        return when (this) {

            "notFetch" -> 2131952647

            "fetched" -> 2131952644

            "exchanged" -> 2131952645

            else -> 2131952646
        }
    }

    private fun setupOnClickByStatus(status: String) {
        // A fetch tap also asks the activity-shared voucher list to refresh, so other screens pick
        // up the change.
        val onSafeClickForfetch = SafeClickListener {
            viewModel.doFetchOnVoucher()
            sharedVoucherViewModel.doRefresh()
        }

        val onSafeClickForExchange = SafeClickListener {
            // binding.voucher stays null until the first voucher is observed, so an early tap does
            // nothing.
            val voucher = binding.voucher ?: return@SafeClickListener
            showConfirmationDialogByVoucher(voucher)
            // The callback is registered on parentFragmentManager without recursion, so it only
            // sees fragments that manager holds directly.
            invokeDataRefreshByFragmentManager(parentFragmentManager)
        }

        // For "exchanged" or any other status this is null, which clears a listener left over from
        // an earlier status.
        val onClick: View.OnClickListener? = when(status) {
            "notFetch" -> onSafeClickForfetch

            "fetched" -> onSafeClickForExchange

            else -> null
        }

        binding.btnExchange.setOnClickListener(onClick)
    }

    private fun showConfirmationDialogByVoucher(voucher: Voucher) {
        val action = getActionByVoucher(voucher)
        findNavController().navigate(action)
    }

    private fun getActionByVoucher(voucher: Voucher): NavDirections {
        return VoucherDetailFragmentDirections
            .popUpConfirmCodeDialogAction(
                voucher.shopUserId,
                voucher.id,
                viewModel.requireUserId()
            )
    }

    // Refreshes the voucher data once the exchange dialog is gone, then stops listening
    private fun invokeDataRefreshByFragmentManager(fragmentManager: FragmentManager) {
        val callback = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                super.onFragmentDestroyed(fm, f)
                if (f is VoucherExchangeDialogFragment) {
                    // This does not reload directly; the event is consumed in
                    // setupVoucherDataRefreshEvent, which re-queries the detail and the shared
                    // list.
                    viewModel.invokeDataRefreshEvent()
                }
                fragmentManager.unregisterFragmentLifecycleCallbacks(this)
            }
        }

        fragmentManager.registerFragmentLifecycleCallbacks(
            callback,
            false
        )
    }

    private fun setupOnClickEventOnShopDetail() {
        // The listener is rebuilt on each emission, so a tap always opens the most recently
        // emitted shop id.
        viewModel.menuShopId.observe(viewLifecycleOwner) { shopId ->

            val onSafeClick = SafeClickListener {
                navToShopInfo(shopId)
            }
            binding.layoutShopDetail.setOnClickListener(onSafeClick)
        }
    }


    private fun navToShopInfo(shopId: String) {
        ShopInfoActivity.startAsIntent(requireActivity(), shopId)
    }

    private fun setupTopMessageEvents() {
        sharedSharingViewModel.getHadSharedInMenuTalk().observe(
            viewLifecycleOwner,
            EventObserver {
                showMessageOnTopOfContent(
                    getString(2131952666), true
                )
            }
        )

        viewModel.voucherFetchedEvent.observe(viewLifecycleOwner, EventObserver {
            showMessageOnTopOfContent(
                getString(R.string.voucher_voucher_fetched),
                true
            )
        })

        viewModel.voucherErrorEvent.observe(viewLifecycleOwner, EventObserver {
            showMessageOnTopOfContent(
                getString(R.string.voucher_error_please_retry),
                false
            )
        })

        sharedExchangeViewModel.voucherExchangedSuccessfulEvent.observe(viewLifecycleOwner, EventObserver {
            showMessageOnTopOfContent(
                getString(R.string.vouchers_of_user_had_exchanged),
                true
            )
        })

        sharedExchangeViewModel.hasExchangeErrorState.observe(viewLifecycleOwner, EventObserver {
            // ConnectionError and OtherError share one message; the other two states each get
            // their own.
            val message = when (it) {
                is ExchangeErrorState.ConnectionError,
                ExchangeErrorState.OtherError -> getString(2131952651)

                ExchangeErrorState.ExchangedAlready ->
                    getString(2131952652)

                ExchangeErrorState.ExpiredVoucher ->
                    getString(2131952653)
            }

            showMessageOnTopOfContent(message, false)
        })
    }

    private fun showMessageOnTopOfContent(message: String, isSuccess: Boolean) {
        // Anchored to the root coordinator layout, so it appears over this fragment's content.
        TSnackbar.makeAndShow(
            binding.layoutRootCoordinator,
            message,
            isSuccess
        )
    }

    private fun setupVoucherDataRefreshEvent() {
        // Refreshes both this screen's voucher and the activity-shared voucher data from one
        // event.
        viewModel.voucherDataRefreshEvent.observe(viewLifecycleOwner, EventObserver {
            viewModel.queryVoucherDetail()
            sharedVoucherViewModel.doRefresh()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy when the view is destroyed while the fragment instance may
        // live on.
        _binding = null
    }

    override fun onToolbarModified() {
        // Both steps talk to the host activity, which must be a VoucherActivity or the casts below
        // throw ClassCastException.
        setupTitle()
        setupSharing()
    }

    private fun setupTitle() {
        // Clearing earlier observers first keeps repeated onToolbarModified calls from stacking
        // title observers; this one is tied to the fragment's lifecycle, not the view's.
        viewModel.voucher.removeObservers(this)
        viewModel.voucher.observe(this) { voucher ->
            (requireActivity() as VoucherActivity).setCustomTitle(voucher.title)
        }
    }

    private fun setupSharing() {
        val onSafeClick = SafeClickListener {
            viewModel.triggerSharingEvent()
        }

        (requireActivity() as VoucherActivity).setSharingBtn(View.VISIBLE, onSafeClick)
        setupSharingBottomSheet()
    }

    private fun setupSharingBottomSheet() {
        // The same clear-then-observe pattern, tied to the view lifecycle, keeps one sharing
        // observer per view no matter how often the toolbar is modified.
        viewModel.voucherSharingEvent.removeObservers(viewLifecycleOwner)
        viewModel.voucherSharingEvent.observe(viewLifecycleOwner, EventObserver { voucher ->
            val itemId = voucher.id
            // Formats the share text with the voucher's title as its argument.
            val content = getString(2131952660, voucher.title)
            val sharingData = SharingData(itemId)
            // The share link is built from the voucher id alone, the same id that goes into
            // SharingData.
            val link = MenuUtil.getVoucherLinkById(itemId, requireContext())

            findNavController().navigateSafe(
                VoucherDetailFragmentDirections.popUpSharingDialogAction(
                    content,
                    8,
                    sharingData,
                    link
                )
            )
        })
    }
}
