/*
 * Shows a bottom sheet where the user picks chats to share a message into. On view creation it
 * asks the screen-scoped view model to load shareable chats, wires the cancel and share buttons,
 * and observes that view model's LiveData. The chat list feeds the adapter, a selection-limit
 * event shows a toast, and the shareable flag enables or disables the share button. A
 * share-completed event is passed to the activity-scoped view model, then the sheet closes.
 */
package com.obnovo.menu.ui.sharing.dialogfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.obnovo.menu.R
import com.obnovo.menu.databinding.DialogFragmentShareInMenuTalkBinding
import com.obnovo.menu.ui.sharing.adapter.ShareInMenuTalkAdapter
import com.obnovo.menu.ui.sharing.viewmodel.ShareInMenuTalkViewModel
import com.obnovo.menu.ui.sharing.viewmodel.SharedSharingViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ShareInMenuTalkDialogFragment : BottomSheetDialogFragment() {

    private var _binding: DialogFragmentShareInMenuTalkBinding? = null
    /**
     * Non-null accessor; it throws if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    private val viewModel: ShareInMenuTalkViewModel by viewModels()
    /**
     * Scoped to the host activity, so other screens of that activity see the same instance after
     * this sheet is gone.
     */
    private val sharedViewModel: SharedSharingViewModel by activityViewModels()

    private val args: ShareInMenuTalkDialogFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogFragmentShareInMenuTalkBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The load is started before the observers attach, and LiveData still hands its latest
        // value to observers registered later.
        setupData()
        setupViews()
        setupSharingState()
    }


    fun setupData() {
        viewModel.fetchShareableUserChat()
    }


    fun setupViews() {
        setupToolbar()
        setupRecyclerView()
    }


    fun setupToolbar() {
        binding.tvCancel.setOnClickListener {
            dismiss()
        }

        binding.tvShare.setOnClickListener {
            // The message and sharing payload come from the navigation arguments; the chosen chats
            // are tracked by the view model.
            val message = args.argMessage
            val sharingType = args.argSharingType
            val sharingData = args.argSharingData

            viewModel.executeSharing(message, sharingType, sharingData)
        }
    }


    fun setupRecyclerView() {
        // The adapter gets the view model so row taps can update selection there.
        val adapter = ShareInMenuTalkAdapter(viewModel)

        binding.rvChats.adapter = adapter

        viewModel.getShareableUserChats().observe(viewLifecycleOwner) { chats ->
            adapter.submitList(chats)
        }
    }


    fun setupSharingState() {
        // Selection Limit 초과 시
        viewModel.canShowSelectionLimit.observe(viewLifecycleOwner) {
            val message = getString(R.string.share_to_talk_selection_limit)
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
        
        viewModel.isShareable.observe(viewLifecycleOwner) { isShareable ->
            binding.tvShare.isEnabled = isShareable
        }

        // 공유 완료 Event 포착
        setupAfterSharingEvent()
    }


    fun setupAfterSharingEvent() {
        viewModel.hadShared.observe(viewLifecycleOwner) {
            /*
             * 1. Shared ViewModel에 menu talk 공유를 알림
             * 2. Dialog Fragment 닫기
             */
            sharedViewModel.sharedInMenuTalk()
            // Dismissing runs after the activity-scoped notification, so that call is made while
            // this fragment is still attached.
            dismiss()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding keeps the destroyed view from being held.
        _binding = null
    }
}
