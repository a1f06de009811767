/*
 * Presents the user's vouchers as three swipeable tabs: usable, exchanged and expired. Each tab is
 * a container fragment for one status. When the shared view model reports no vouchers at all, an
 * empty-state layout replaces the whole tab area. onViewCreated wires the visibility observer
 * first and then the pager. Within the pager setup, the adapter is installed before the tab
 * mediator is attached.
 */
package com.obnovo.menu.ui.voucher.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.obnovo.menu.R
import com.obnovo.menu.databinding.FragmentVoucherOfUserBinding
import com.obnovo.menu.ui.base.adapter.BaseFragmentStateAdapter
import com.obnovo.menu.ui.voucher.status.VouchersOfUserUiStatus
import com.obnovo.menu.ui.voucher.viewmodel.VoucherViewModel
import com.google.android.material.tabs.TabLayoutMediator

class VouchersOfUserFragment : Fragment() {
    private var _binding: FragmentVoucherOfUserBinding? = null
    private val binding get() = _binding!!

    private val sharedVoucherViewModel: VoucherViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentVoucherOfUserBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupVisibility()
        setupPager()
    }

    fun setupVisibility() {
        // This is the overall empty flag, separate from the per-status flags each tab observes;
        // when true, the tabs and pager container are hidden entirely.
        sharedVoucherViewModel.hasEmptyStateOnVouchersOfUser.observe(viewLifecycleOwner) { isEmpty ->
            binding.layoutNoItemOnVouchersOfUser.root.visibility =
                if (isEmpty) View.VISIBLE else View.GONE
            binding.layoutVoucherOfUser.visibility = if (isEmpty) View.GONE else View.VISIBLE
        }
    }

    fun setupPager() {
        // Order matters: TabLayoutMediator.attach throws an IllegalStateException if the pager has
        // no adapter yet.
        setupAdapterOnPager()
        bindPagerOnTabLayout()
    }

    fun setupAdapterOnPager() {
        // New child fragments are built each time the view is created, and the adapter is given
        // this fragment as its parent.
        binding.pagerVouchersOfUser.adapter = BaseFragmentStateAdapter(parent = this, children = getFragments())
    }

    private fun getFragments(): List<Fragment> {
        // List order defines pager positions 0 to 2 and must match the order of
        // tabTitleStringResourceIds.
        return listOf(
            VouchersOfUserContainerFragment.newInstance(VouchersOfUserUiStatus.USABLE),
            VouchersOfUserContainerFragment.newInstance(VouchersOfUserUiStatus.EXCHANGED),
            VouchersOfUserContainerFragment.newInstance(VouchersOfUserUiStatus.EXPIRED)
        )
    }

    fun bindPagerOnTabLayout() {
        // Indexed by pager position; it must have as many entries as getFragments returns, or a
        // title lookup goes out of bounds.
        val tabTitleStringResourceIds = listOf(
            R.string.TAB_USABLE,
            R.string.TAB_EXCHANGED,
            R.string.TAB_EXPIRED
        )

        TabLayoutMediator(
            binding.tabsVouchersOfUser,
            binding.pagerVouchersOfUser
        ) { tab, position ->
            tab.setText(tabTitleStringResourceIds[position])
        }.attach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        /**
         * Needs no arguments, unlike the container fragment, which requires a status.
         */
        fun newInstance(): VouchersOfUserFragment {
            return VouchersOfUserFragment()
        }
    }
}
