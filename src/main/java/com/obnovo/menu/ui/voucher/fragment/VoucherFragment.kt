/*
 * Builds a two-tab voucher screen: a pager of two page fragments, with tabs bound to it, a
 * one-time jump to the welcome screen, and a first voucher fetch through the view model shared by
 * the activity. onViewCreated runs these in that order: welcome check, pager setup, then data
 * fetch. The view binding exists only from onCreateView to onDestroyView.
 */
package com.obnovo.menu.ui.voucher.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import com.obnovo.menu.R
import com.obnovo.menu.data.prefs.AppPreferencesHelper
import com.obnovo.menu.databinding.FragmentVoucherBinding
import com.obnovo.menu.ui.base.adapter.BaseFragmentStateAdapter
import com.obnovo.menu.ui.voucher.VoucherActivity
import com.obnovo.menu.ui.voucher.viewmodel.VoucherViewModel
import com.google.android.material.tabs.TabLayoutMediator

class VoucherFragment : BaseVoucherFragment() {

    private var _binding: FragmentVoucherBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding: FragmentVoucherBinding get() = _binding!!
    private val sharedViewModel: VoucherViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentVoucherBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupVoucherWelcome()
        setupPager()
        setupVoucherData()
    }

    // Shows the welcome screen only once, then clears the flag.
    fun setupVoucherWelcome() {
        if (AppPreferencesHelper.prefVoucherWelcomeEnable) {
            // The flag is cleared before navigating, so coming back to this fragment does not show
            // the welcome screen again.
            AppPreferencesHelper.prefVoucherWelcomeEnable = false
            NavHostFragment.findNavController(this).navigate(R.id.action_voucherFragment_to_vWelcomeFragment)
        }
    }

    fun setupPager() {
        setupAdapterOnPager()
        bindPagerOnTabLayout()
        // Swiping is off, so pages change only when a tab is selected.
        binding.pagerVoucherMain.isUserInputEnabled = false
    }

    fun setupAdapterOnPager() {
        binding.pagerVoucherMain.adapter = BaseFragmentStateAdapter(this, initializedVoucherPages)
    }

    /**
     * Each read builds new fragment instances. The order must match tabTitles: index 0 is all
     * vouchers and index 1 is the user's vouchers.
     */
    private val initializedVoucherPages: List<Fragment>
        get() = listOf(
            VoucherAllVouchersFragment.newInstance(),
            VouchersOfUserFragment.newInstance()
        )

    fun bindPagerOnTabLayout() {
        val tabTitles = mutableListOf(
            R.string.all_vouchers,
            R.string.my_vouchers
        )
        // The position from the pager indexes tabTitles, so both lists must keep the same length
        // and order.
        TabLayoutMediator(
            binding.tabsVoucherMain,
            binding.pagerVoucherMain
        ) { tab, position ->
            tab.setText(tabTitles[position])
        }.attach()
    }

    fun setupVoucherData() {
        // The view model is scoped to the activity, so its data outlives this fragment's view.
        sharedViewModel.fetchVouchersOnInit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This drops the reference to the destroyed view while the fragment instance itself may
        // live on.
        _binding = null
    }

    /**
     * The cast throws if the host activity is not a VoucherActivity.
     */
    override fun onToolbarModified() {
        super.onToolbarModified()
        (requireActivity() as VoucherActivity).setCustomTitle(R.string.voucher_store)
    }
}
