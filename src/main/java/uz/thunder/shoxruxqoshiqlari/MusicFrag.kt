/*
 * Shows the current track from MusicPlayerService's static lists in a dialog and sends the user's
 * commands to that service. Each button press becomes a startService intent with an "action"
 * extra, while a move of the SeekBar by hand calls MusicPlayerService.seekTo directly. Between
 * onStart and onStop the fragment is registered with the default EventBus. While registered,
 * MessageEventMain redraws the track and the bar's range, MessageEvent moves the elapsed time and
 * progress, and MessageStop shows the play icon. Registration only begins in onStart, so
 * onViewCreated draws the track once itself from the service's state.
 */
package uz.thunder.shoxruxqoshiqlari

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import kotlinx.android.synthetic.main.fragment_music.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The player screen: the track at MusicPlayerService.index, its elapsed and whole time, a SeekBar,
 * and buttons that start the service with the matching "action" extra.
 */
class MusicFrag : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_music, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each button only names an action; what that action does is decided by the service when
        // it handles the intent.
        btnFragPrev.setOnClickListener { send("previous") }
        ivFragPlay.setOnClickListener { send("play") }
        btnFragNext.setOnClickListener { send("next") }
        btnFragRepeat.setOnClickListener { send("repeat") }
        btnFragShuffle.setOnClickListener { send("shuffle") }

        sbFragMusic.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only a move by hand seeks; the 100 ms updates from the service also set progress.
                if (fromUser) {
                    MusicPlayerService.seekTo(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // The first draw reads the length straight from the service, because no EventBus event can
        // reach this fragment before onStart registers it.
        setTrack(MusicPlayerService.duration())
    }

    /**
     * Every command goes through the service's start command. requireContext throws
     * IllegalStateException if the fragment is no longer attached.
     */
    fun send(action: String) {
        val i = Intent(requireContext(), MusicPlayerService::class.java)
        i.putExtra("action", action)
        requireContext().startService(i)
    }

    fun setTrack(wholetime: Int) {
        // The same index is used for the name, musician and image arrays, so it must be a valid
        // position in all three.
        tvFragMusic.text = MusicPlayerService.musicnames.get(MusicPlayerService.index)
        tvFragMusician.text = MusicPlayerService.musicians.get(MusicPlayerService.index)
        ivFragMusician.setImageResource(MusicPlayerService.images.get(MusicPlayerService.index))
        // The length is in milliseconds. For example, 226000 gives 226000 / 60000 = 3 minutes and
        // 226000 / 1000 % 60 = 46 seconds, shown as "03:46".
        tvFragWholeTime.text = String.format("%02d:%02d", wholetime / 60000, wholetime / 1000 % 60)
        // The bar's range is also in milliseconds, so a progress of 60000 is one minute and is
        // passed to seekTo unchanged.
        sbFragMusic.max = wholetime

        // A state of 1 shows the pause icon, and any other value shows the play icon.
        if (MusicPlayerService.playState() == 1) {
            ivFragPlay.setImageResource(R.drawable.ic_pause_1)
        } else {
            ivFragPlay.setImageResource(R.drawable.ic_play_button_1)
        }
    }

    /**
     * ThreadMode.MAIN delivers these events on the UI thread, so the handlers can touch views
     * whatever thread posts them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MusicPlayerService.MessageEventMain) {
        setTrack(event.wholetime)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MusicPlayerService.MessageEvent) {
        tvFragTime.text = event.time
        sbFragMusic.progress = event.progress
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MusicPlayerService.MessageStop) {
        // Only the icon changes here; the elapsed time and bar position keep their last values.
        ivFragPlay.setImageResource(R.drawable.ic_play_button_1)
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        // Unregistering before super.onStop pairs with the register in onStart, so no event
        // reaches views of a stopped dialog.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    companion object {
        fun display(fragmentManager: FragmentManager, from: Int) {
            // The tag "MusicFrag" is the one the tests use to find this dialog with
            // findFragmentByTag.
            MusicFrag().show(fragmentManager, "MusicFrag")
        }
    }
}
