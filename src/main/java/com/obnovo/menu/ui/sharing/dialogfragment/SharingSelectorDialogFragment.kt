/*
 * Shows a bottom sheet with two ways to share a message: in-app chat, reached by navigation, or
 * the system share sheet. The message, its type, the sharing data and the link all come from
 * navigation arguments when the view is set up. Only the share-sheet route reports back, by
 * raising an event on the activity-scoped SharedSharingViewModel and then closing the sheet. The
 * view binding is valid only between onCreateView and onDestroyView.
 */
package com.obnovo.menu.ui.sharing.dialogfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.obnovo.menu.databinding.DialogFragmentSharingSelectorBinding
import com.obnovo.menu.ui.sharing.SharingData
import com.obnovo.menu.ui.sharing.viewmodel.SharedSharingViewModel
import com.obnovo.menu.utils.MenuUtil
import com.obnovo.menu.utils.navigateSafe
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SharingSelectorDialogFragment : BottomSheetDialogFragment() {

    private var _binding: DialogFragmentSharingSelectorBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because the backing field is null
     * outside that window.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so whichever screen observes this model in the same activity sees
     * the event raised here.
     */
    private val sharedSharingViewModel by activityViewModels<SharedSharingViewModel>()

    private val args by navArgs<SharingSelectorDialogFragmentArgs>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogFragmentSharingSelectorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    fun setupViews() {
        val msg = args.argMessage
        val msgType = args.argMessageType
        val sharingData = args.argSharingData
        val linkMsg = args.argSharingLink

        binding.apply {
            // This route neither dismisses the sheet nor raises an event on the shared model.
            btnShareInMenuTalk.setOnClickListener {
                navToShareInMenuTalk(msg, msgType, sharingData)
            }

            btnShareInAndroidSharing.setOnClickListener {
                launchAndroidSharingByLink(linkMsg)
                // The event is raised right after the share sheet opens, before the sheet is
                // dismissed, so it reports that the user chose this route and not that sharing
                // finished.
                sharedSharingViewModel.sharedInOtherWays()
                dismiss()
            }
        }
    }

    fun navToShareInMenuTalk(msg: String, type: Int, sharingData: SharingData) {
        val action = SharingSelectorDialogFragmentDirections
            .shareInMenuTalkAction(msg, type, sharingData)
        findNavController().navigateSafe(action)
    }

    fun launchAndroidSharingByLink(sharingLink: String) {
        MenuUtil.shareMessageOnSharesheet(sharingLink, requireActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding on to a destroyed view hierarchy.
        _binding = null
    }
}
