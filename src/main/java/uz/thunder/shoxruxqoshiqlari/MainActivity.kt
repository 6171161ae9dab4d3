/*
 * Shows the song list taken from MusicPlayerService's static arrays and sends playback commands to
 * that service as intents carrying an "action" extra. The service reports back through EventBus
 * events, which this activity receives only between onStart and onStop. Each track-change event
 * and each onResume calls setBottom, which redraws the bottom bar from the service's current
 * index, counts refreshes toward an interstitial ad and shows the rate dialog. onCreate must run
 * first, because it assigns the ad, list and adapter that the other methods use.
 */
package uz.thunder.shoxruxqoshiqlari

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angtrim.com.fivestarslibrary.FiveStarsDialog

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : AppCompatActivity() {

    private lateinit var mInterstitialAd: InterstitialAd
    lateinit var adapter:MusicAdapter
    lateinit var tvBottomMusician: TextView
    /**
     * Counts setBottom calls since the last interstitial was shown; showAd sets it back to 0 only
     * when an ad actually appears.
     */
    var refreshCount:Int = 0

    lateinit var list: ArrayList<MusicItem>
    lateinit var mAdView:AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        MobileAds.initialize(this) {}

        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        list = ArrayList()
        // The list is still empty here and is filled by populaterecyclerview at the end of
        // onCreate.
        adapter = MusicAdapter(supportFragmentManager, this, list)
        rvMain.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvMain.adapter = adapter

        val i = Intent(this, MusicPlayerService::class.java)
        i.putExtra("action", "play")
        // Every creation of the activity sends a "play" request to the service.
        startService(i)

        ic_pause_1.setOnClickListener {
            playbtn()
        }


        ic_skip_main.setOnClickListener {
            nextbtn()

        }

        rlMain.setOnClickListener {
            MusicFrag.display(supportFragmentManager, 10)
        }

        ivIcon.setOnClickListener {
            val i = Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/home"))
            startActivity(i)
        }

        populaterecyclerview()

    }




    /**
     * Runs on every setBottom call, so a new dialog is built on each refresh; whether it appears
     * depends on the library's showAfter count.
     */
    fun showRate() {
        FiveStarsDialog(this, "https://play.google.com/store/apps/details?id=uz.thunder.shoxruxqoshiqlari")
            .setRateText("Shoxrux qo'shiqlari - 1 qism")
            .setTitle("Rate us")
            .setForceMode(false)
            .setUpperBound(3)
            .showAfter(12);
    }

    fun showAd(){
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
            refreshCount = 0;
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.")
        }
        // A new load is requested on every call, whether or not an ad was shown, so a later call
        // can find one ready.
        mInterstitialAd.loadAd(AdRequest.Builder().build())

    }


    fun populaterecyclerview(){

        // The same index i is read from musicnames, musicians, musictime and images, so the other
        // three arrays must be at least as long as musicnames. With 20 names, the list gets 20
        // rows, and three of them are placeholders.
        for (i in 0..MusicPlayerService.musicnames.size -1){

            // Entries 2, 10 and 17 are shown as blank placeholder rows
            if (i != 2 && i != 10 && i != 17){
                list.add(
                    MusicItem(
                        MusicPlayerService.musicnames[i],
                        MusicPlayerService.musicians[i],
                        MusicPlayerService.musictime[i],
                        MusicPlayerService.images[i]

                    )
                )
            }else {
                list.add(
                    MusicItem(
                        "",
                        "",
                        "",
                        R.drawable.ic_headphones

                    )
                )
            }


            // Runs inside the loop, once for each added row.
            adapter.notifyDataSetChanged()
        }


    }


    /**
     * MAIN thread mode delivers the event on the UI thread, so setBottom can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MusicPlayerService.MessageEventMain) {

        setBottom()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MusicPlayerService.MessageStop) {

        // Only the button icon changes here; the rotation started in animation keeps running until
        // the next setBottom.
        ic_pause_1.setImageResource(R.drawable.ic_play_button_1)

    }

    fun nextbtn(){
        YoYo.with(Techniques.Pulse)
            .duration(700)
            .playOn(ic_skip_main)

        val i = Intent(this, MusicPlayerService::class.java)
        i.putExtra("action", "next")
        startService(i)
    }

    fun playbtn(){

        YoYo.with(Techniques.Pulse)
            .duration(700)
            .playOn(ic_pause_1)
        val i = Intent(this, MusicPlayerService::class.java)
        i.putExtra("action", "play")
        startService(i)

    }


    fun setBottom(){

        // MusicPlayerService.index must be a valid position in musicians, musicnames and images.
        tvBottomMainMusician.text =  MusicPlayerService.musicians.get(MusicPlayerService.index)
        tvBottomMainMusic.text =  MusicPlayerService.musicnames.get(MusicPlayerService.index)

        ivBottomMusician.setImageResource(MusicPlayerService.images.get(MusicPlayerService.index))

        animation()


        // refreshCount counts calls to setBottom, including those from onResume. It is reset only
        // when an ad is actually shown, so while none is loaded every later call retries.
        ++ refreshCount
        // For example, the count goes from 7 to 8 on the eighth refresh and calls showAd. If the
        // ad is shown, the count returns to 0 and eight more refreshes are needed before the next
        // one.
        if (refreshCount >= 8){ showAd() }
        showRate()

    }


    fun animation() {

        try {

            // A state of 1 shows the pause icon and spins the artwork; any other value shows the
            // play icon and stops the spin. Any exception thrown here is discarded.
            if (MusicPlayerService.playState() == 1) {
                ic_pause_1.setImageResource(R.drawable.ic_pause_1)
                ivBottomMusician.startAnimation(AnimationUtils.loadAnimation (applicationContext, R.anim.rotation))
            } else {
                ic_pause_1.setImageResource(R.drawable.ic_play_button_1)
                ivBottomMusician.clearAnimation()
            }

        }catch (e:Exception){

        }


    }



    override fun onResume() {
        super.onResume()

        // Redraws the bar on each return, since events sent while the activity was stopped were
        // not received.
        setBottom()


    }




    override fun onStart() {
        super.onStart()
        // Matched by the unregister call in onStop, so events arrive only while the activity is
        // started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onBackPressed() {
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.")
        }
        // The activity still finishes after the ad, whether or not the ad was shown.
        super.onBackPressed()
    }





}
