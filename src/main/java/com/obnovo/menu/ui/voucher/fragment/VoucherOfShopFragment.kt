/*
 * Shows a shop's vouchers in a list and sets the toolbar title to the shop's name. Each time the
 * shared `verified` value is emitted, a new adapter is built whose item event either opens the
 * voucher detail or caches the voucher ID and goes to phone verification. The adapter is then fed
 * from the shop view model's voucher data, and a fetch is started for the shop ID from the
 * fragment arguments.
 */
package com.obnovo.menu.ui.voucher.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.obnovo.menu.R
import com.obnovo.menu.databinding.FragmentVoucherOfShopBinding
import com.obnovo.menu.ui.voucher.VoucherActivity
import com.obnovo.menu.ui.voucher.VoucherItemEvent
import com.obnovo.menu.ui.voucher.adapter.VoucherItemAdapter
import com.obnovo.menu.ui.voucher.viewmodel.VoucherViewModel
import com.obnovo.menu.ui.voucher.viewmodel.VouchersOfShopViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VoucherOfShopFragment : BaseVoucherFragment() {
    private var _binding: FragmentVoucherOfShopBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it at any other time throws
     * because `_binding` is null.
     */
    private val binding get() = _binding!!

    private val vouchersOfShopViewModel: VouchersOfShopViewModel by viewModels()
    private val sharedVoucherViewModel: VoucherViewModel by activityViewModels()

    /**
     * Holds the coroutine feeding the current adapter, so the next emission or adapter can cancel
     * it first.
     */
    private var submitDataJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentVoucherOfShopBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDataAndRecyclerView()
    }

    fun setupDataAndRecyclerView() {
        // Runs on every emission, so a change from false to true replaces the phone-verification
        // adapter with a detail adapter and starts the fetch again.
        sharedVoucherViewModel.verified.observe(viewLifecycleOwner) {
            // When verified, a voucher item opens its detail page directly with its ID
            val showDetail = VoucherItemEvent {
                VoucherOfShopFragmentDirections.showVoucherDetailAction(it)
            }
            // When not verified, the phone number has to be verified first,
            // so the voucher ID is cached before going to phone verification
            val phoneVerify = VoucherItemEvent {
                sharedVoucherViewModel.cacheVoucherId(it)
                VoucherOfShopFragmentDirections.phoneVerifyNavigationFromShopAction()
            }

            setupRecyclerViews(if (!it) phoneVerify else showDetail)
            setupVoucherOfShop()
        }

    }

    private fun setupRecyclerViews(event: VoucherItemEvent) {
        val adapter = VoucherItemAdapter(event)
        binding.rvVouchersOfShop.adapter = adapter

        // Drops the observer left by an earlier adapter, so only the newest adapter receives data
        // and only one job at a time is stored in `submitDataJob`.
        vouchersOfShopViewModel.voucherDataOfShop.removeObservers(viewLifecycleOwner)
        vouchersOfShopViewModel.voucherDataOfShop.observe(viewLifecycleOwner) {
            //even if observing Shop Voucher data, send the data to the same Adapter class for handling
            // The previous adapter stops collecting before this one collects the same data.
            submitDataJob?.cancel()
            submitDataJob = viewLifecycleOwner.lifecycleScope.launch {
                adapter.submitData(it)
            }
        }
    }

    fun setupVoucherOfShop() {
        // requireArguments throws if the fragment was created without arguments.
        val args = VoucherOfShopFragmentArgs.fromBundle(requireArguments())
        val argShopId = args.argShopId

        // Runs after the adapter observer is attached, so the fetched data reaches the new
        // adapter.
        vouchersOfShopViewModel.fetchVouchersOfShopOnInit(argShopId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding, since the fragment can outlive its view.
        _binding = null
    }

    override fun onToolbarModified() {
        super.onToolbarModified()

        val activity = requireActivity() as VoucherActivity
        val args = VoucherOfShopFragmentArgs.fromBundle(requireArguments())
        val argShopName = args.argShopName

        // Fills the shop name into the `shop_str_voucher` format string.
        activity.setCustomTitle(getString(R.string.shop_str_voucher, argShopName))
    }
}
