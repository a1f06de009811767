/*
 * Shows vouchers from a view model shared with the host activity in two parts: the latest vouchers
 * in a ViewPager2 with a dots indicator, and the remaining vouchers in a paged RecyclerView under
 * a swipe-to-refresh layout. LiveData from the view model feeds both adapters, and its empty-state
 * flags decide which layouts are visible. The pager position flows both ways: swipes are reported
 * to the view model, and its position value moves the pager. Every observer uses
 * viewLifecycleOwner, so all of them stop when the view is destroyed.
 */
package com.obnovo.menu.ui.voucher.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.obnovo.menu.databinding.FragmentVoucherAllVouchersBinding
import com.obnovo.menu.ui.voucher.VoucherItemEvent
import com.obnovo.menu.ui.voucher.adapter.VoucherDefaultItemAdapter
import com.obnovo.menu.ui.voucher.adapter.VoucherItemAdapter
import com.obnovo.menu.ui.voucher.viewholder.VoucherViewHolder
import com.obnovo.menu.ui.voucher.viewmodel.VoucherViewModel
import com.obnovo.menu.utils.livedata.Event
import com.obnovo.menu.utils.livedata.EventObserver
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import kotlinx.coroutines.launch

class VoucherAllVouchersFragment : Fragment() {

    private var _binding: FragmentVoucherAllVouchersBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so this state outlives the fragment's view and is shared with other
     * fragments of the same activity.
     */
    private val sharedVoucherViewModel by activityViewModels<VoucherViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentVoucherAllVouchersBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTitleVisibility()
        setupVoucherViews()
        setupSwipeRefresh()
    }

    fun setupTitleVisibility() {
        // An empty latest list hides the whole scroll view and shows the no-voucher layout,
        // whatever the other list holds.
        sharedVoucherViewModel.hasEmptyStateOnLatestVouchers.observe(viewLifecycleOwner) { hasEmptyState ->
            binding.layoutNoVoucher.visibility = if (hasEmptyState) View.VISIBLE else View.GONE
            binding.nsvVouchersOfAll.visibility = if (hasEmptyState) View.GONE else View.VISIBLE
        }
        sharedVoucherViewModel.hasEmptyStateOnVouchersOfAll.observe(viewLifecycleOwner) { hasEmptyState ->
            binding.tvVouchersOfAll.visibility = if (!hasEmptyState) View.VISIBLE else View.GONE
        }
    }

    fun setupVoucherViews() {
        setupPagerOfLatestVouchers()
        setupPagingOfVouchersOfAllExceptLatest()
    }

    // Set latest vouchers to ViewPager
    fun setupPagerOfLatestVouchers() {
        val dotsIndicator = binding.dotsLatestVoucherIndicator
        // This cast holds because passing false makes getVoucherItemAdapter return a
        // VoucherDefaultItemAdapter.
        val adapter = getVoucherItemAdapter(false) as VoucherDefaultItemAdapter
        // The observer is registered before the adapter is attached to the pager, so the first
        // inserted items already refresh the dots.
        setupRefreshOnDotsIndicator(adapter, dotsIndicator)

        val pagerLatestVouchers = binding.pagerLatestVouchers
        pagerLatestVouchers.adapter = adapter
        dotsIndicator.setViewPager2(pagerLatestVouchers)

        // Captured by the lambda so that setupCurrentItem runs once, after the first list is
        // committed and the pages exist; later emissions only update the list.
        var isCurrentItemSetup = false
        sharedVoucherViewModel.latestVouchers.observe(viewLifecycleOwner) { vouchers ->
            adapter.submitList(vouchers) {
                if (!isCurrentItemSetup) {
                    isCurrentItemSetup = true
                    setupCurrentItem(pagerLatestVouchers)
                }
            }
        }
    }

    fun setupRefreshOnDotsIndicator(adapter: VoucherDefaultItemAdapter, dotsIndicator: DotsIndicator) {
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                dotsIndicator.refreshDots()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                dotsIndicator.refreshDots()
            }
        })
    }

    private fun setupCurrentItem(pagerLatestVouchers: ViewPager2) {
        // Swipes go to the view model, and positions emitted by the view model move the pager with
        // a smooth scroll.
        pagerLatestVouchers.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                sharedVoucherViewModel.updatePagerSelected(position)
            }
        })
        sharedVoucherViewModel.currentPositionOfPager.observe(viewLifecycleOwner) { position ->
            pagerLatestVouchers.setCurrentItem(position, true)
        }
    }

    // Set vouchers of all to RecyclerView
    fun setupPagingOfVouchersOfAllExceptLatest() {
        // This cast holds because passing true makes getVoucherItemAdapter return a
        // VoucherItemAdapter.
        val adapter = getVoucherItemAdapter(true) as VoucherItemAdapter
        val rvVouchersOfAll = binding.rvVouchersOfAll
        setupRefreshObserver(
            adapter = adapter,
            data = sharedVoucherViewModel.canRefreshVouchersOfAllExceptLatest,
        )
        setupEmptyState(adapter)

        rvVouchersOfAll.adapter = adapter
        // submitData is a suspend call, so it is launched in the view's lifecycle scope, which
        // cancels it when the view is destroyed.
        sharedVoucherViewModel.vouchersOfAllExceptLatest.observe(viewLifecycleOwner) { vouchers ->
            viewLifecycleOwner.lifecycleScope.launch {
                adapter.submitData(vouchers)
            }
        }
    }

    fun getVoucherItemAdapter(isExceptLatestItem: Boolean): RecyclerView.Adapter<VoucherViewHolder> {
        // The click lambda builds the voucher-detail direction for the clicked id and returns it
        // to VoucherItemEvent.
        val onAdapterClick = VoucherItemEvent { voucherId ->
            VoucherFragmentDirections.showVoucherDetailAction(voucherId)
        }

        return if (isExceptLatestItem) {
            VoucherItemAdapter(onAdapterClick)
        } else {
            VoucherDefaultItemAdapter(true, onAdapterClick)
        }
    }

    fun setupRefreshObserver(adapter: VoucherItemAdapter, data: LiveData<Event<Boolean>>) {
        // Each event emitted on this LiveData calls refresh, which reloads the paged list.
        data.observe(
            viewLifecycleOwner,
            EventObserver {
                adapter.refresh()
            }
        )
    }

    private fun setupEmptyState(adapter: VoucherItemAdapter) {
        // Runs on every load-state change and passes the adapter's current count to the view
        // model, for example 0 after a load that returned no vouchers.
        adapter.addLoadStateListener {
            sharedVoucherViewModel.setupVouchersOfAllVisibilityByItemCount(adapter.itemCount)
        }
    }

    fun setupSwipeRefresh() {
        val srlVouchersOfAll = binding.srlVouchersOfAll
        // The value is in pixels: how far the user must pull before a refresh starts.
        srlVouchersOfAll.setDistanceToTriggerSync(512)

        srlVouchersOfAll.setOnRefreshListener {
            sharedVoucherViewModel.doRefresh()
        }

        // The spinner stops only when the view model emits hasRefreshed, not when the pull gesture
        // ends.
        sharedVoucherViewModel.hasRefreshed.observe(
            viewLifecycleOwner,
            EventObserver {
                srlVouchersOfAll.isRefreshing = false
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to stop it holding
        // destroyed views.
        _binding = null
    }

    companion object {
        fun newInstance(): VoucherAllVouchersFragment = VoucherAllVouchersFragment()
    }
}
