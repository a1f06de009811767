/*
 * Shows the vouchers of one status in a list and switches between that list and an empty-state
 * layout. The status travels in the arguments bundle from newInstance and is read back when the
 * view is built. onViewCreated creates the adapter, attaches it to the RecyclerView, and then
 * observes two view-model streams for that status: one for the voucher list and one for the empty
 * flag. Both observers are tied to the view lifecycle, and the binding is usable only between
 * onCreateView and onDestroyView.
 */
package com.obnovo.menu.ui.voucher.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.obnovo.menu.databinding.FragmentVoucherOfUserContainerBinding
import com.obnovo.menu.ui.voucher.adapter.VoucherDefaultItemAdapter
import com.obnovo.menu.ui.voucher.status.VouchersOfUserUiStatus
import com.obnovo.menu.ui.voucher.viewmodel.VoucherViewModel

/**
 * A [Fragment] is embed into [VouchersOfUserFragment] as item
 */
class VouchersOfUserContainerFragment : Fragment() {
    /**
     * Non-null only from onCreateView until onDestroyView; reading binding outside that window
     * fails on the !! in the getter.
     */
    private var _binding: FragmentVoucherOfUserContainerBinding? = null
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so this fragment, its parent and the sibling tabs all share one
     * VoucherViewModel instance.
     */
    private val sharedVoucherViewModel: VoucherViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentVoucherOfUserContainerBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpRecyclerViewAdapter()
    }

    fun setUpRecyclerViewAdapter() {
        val adapter = VoucherDefaultItemAdapter(
            isPager = false,
            voucherItemEvent = {
                VoucherFragmentDirections.showVoucherDetailAction(it)
            },
        )

        binding.rvVoucherOfUserContainer.adapter = adapter
        // Receives the same adapter instance that the RecyclerView now holds, so every list the
        // observer submits is the one shown.
        queryAndSetVouchersToAdapter(adapter)
    }

    fun queryAndSetVouchersToAdapter(
        adapter: VoucherDefaultItemAdapter
    ) {
        // A missing key yields null, so nothing is observed and neither visibility nor list is
        // set; requireArguments throws if the fragment was built without a bundle, which
        // newInstance avoids.
        val voucherType = requireArguments()
            .get(VOUCHER_OF_USER_TYPE_KEY) as VouchersOfUserUiStatus?
        voucherType?.let { status ->
            setupVisibility(status)
            // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed,
            // and a recreated view registers a fresh one.
            sharedVoucherViewModel.getVouchersOfUserByStatus(status = status).observe(viewLifecycleOwner) {
                adapter.submitList(it)
            }
        }
    }

    private fun setupVisibility(status: VouchersOfUserUiStatus) {
        // true shows the no-item layout and hides the list, false does the reverse, so exactly one
        // of the two is visible.
        sharedVoucherViewModel.hasEmptyStateOnVouchersOfUserFromStatus(status = status).observe(viewLifecycleOwner) { isEmpty ->
            binding.layoutNoItemOnVouchersOfUserContainer.root.visibility = if (isEmpty) View.VISIBLE else View.GONE
            binding.rvVoucherOfUserContainer.visibility = if (isEmpty) View.GONE else View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment holds no view references after its view is gone while the
        // fragment itself may stay alive.
        _binding = null
    }

    companion object {
        internal const val VOUCHER_OF_USER_TYPE_KEY = "voucherType"

        fun newInstance(status: VouchersOfUserUiStatus): VouchersOfUserContainerFragment {
            val fragment = VouchersOfUserContainerFragment()
            val bundle = Bundle()
            // putSerializable requires the status type to be Serializable; the same key is read
            // back in queryAndSetVouchersToAdapter.
            bundle.putSerializable(VOUCHER_OF_USER_TYPE_KEY, status)
            fragment.arguments = bundle
            return fragment
        }
    }
}
