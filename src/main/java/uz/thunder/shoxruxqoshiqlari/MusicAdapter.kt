/*
 * Fills a RecyclerView with song rows from list and puts native ad templates in place of the rows
 * at positions 2, 10 and 17. getItemViewType picks a type from the position. onCreateViewHolder
 * inflates an ad layout for types 2, 10 and 17 and the song layout for any other type.
 * onBindViewHolder then dispatches on the holder's class. Tapping a song row stores its index on
 * MusicPlayerService, shows MusicFrag through fragmentManager and starts the service.
 */
package uz.thunder.shoxruxqoshiqlari

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import java.util.ArrayList

class MusicAdapter(var fragmentManager: FragmentManager, var context: Context, var list: ArrayList<MusicItem>) :
RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each ad slot has its own loader field. Every bind replaces the loader stored here, and the
     * load callback reads the field only when it fires, so it checks whichever loader was built
     * last.
     */
    lateinit var adLoader: AdLoader
    lateinit var adLoader2: AdLoader
    lateinit var adLoader3: AdLoader
    /**
     * The holder class, not the position, chooses the fill method, so a holder created for an ad
     * type is never bound with song data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AdViewHolder){
            insertAd(holder, position)
        }
        else if (holder is MusicViewHolder){
            insertMusic(holder, position)
        }
        else if(holder is AdViewHolder2){
            insertAd2(holder, position)
        }
        else if(holder is AdViewHolder3){
            insertAd3(holder, position)
        }
    }

    /**
     * Counts every list entry, including the three at ad positions. With 20 songs there are 20
     * rows, 3 of them ads, and the songs at indices 2, 10 and 17 are not shown.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // These numbers match what getItemViewType returns. Any other type, such as 5 for position
        // 5, falls through to the song row layout.
        if (viewType == 2){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ad, parent, false)
            return AdViewHolder(view)
        }
        else if(viewType == 10){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ad2, parent, false)
            return AdViewHolder2(view)
        }
        else if(viewType == 17){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ad3, parent, false)
            return AdViewHolder3(view)
        }
        else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_music, parent, false)
            return MusicViewHolder(view)
        }
    }
    class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var template : TemplateView = itemView.findViewById(R.id.my_template)
    }
    class MusicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var tvmusic: TextView = itemView.findViewById(R.id.tvmusicname)
        var tvmusician: TextView = itemView.findViewById(R.id.tvmusicianname)
        var tvtime: TextView = itemView.findViewById(R.id.tvmusictime)
        var photo : ImageView = itemView.findViewById(R.id.ivmusician)
    }
    class AdViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView){
        var template2 : TemplateView = itemView.findViewById(R.id.my_template2)
    }
    class AdViewHolder3(itemView: View) : RecyclerView.ViewHolder(itemView){
        var template3 : TemplateView = itemView.findViewById(R.id.my_template3)
    }
    /**
     * Builds a fresh loader and requests a new ad on every bind of this slot, including rebinds
     * after scrolling.
     */
    fun insertAd2(holder: AdViewHolder2, position: Int){
        adLoader2 = AdLoader.Builder(context, "ca-app-pub-XXXXXXXXXXXXXXXX/NATIVE_AD_UNIT_ID_2")
            .forUnifiedNativeAd { unifiedNativeAd ->
                holder.template2.setNativeAd(unifiedNativeAd)
                // The template becomes visible only once the loader has stopped loading, that is,
                // after its requested ad has arrived.
                if (!adLoader2.isLoading){
                    holder.template2.visibility = View.VISIBLE
                }
            }
            .withAdListener(object : AdListener(){
                override fun onAdFailedToLoad(p0: Int) {

                }
            })
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .build())
            .build()
        adLoader2.loadAd(AdRequest.Builder().build())
    }
    /**
     * Works the same way as insertAd2, with the third template and its own loader.
     */
    fun insertAd3(holder: AdViewHolder3, position: Int){
        adLoader3 = AdLoader.Builder(context, "ca-app-pub-XXXXXXXXXXXXXXXX/NATIVE_AD_UNIT_ID_3")
            .forUnifiedNativeAd { unifiedNativeAd ->
                holder.template3.setNativeAd(unifiedNativeAd)
                if (!adLoader3.isLoading){
                    holder.template3.visibility = View.VISIBLE
                }
            }
            .withAdListener(object : AdListener(){
                override fun onAdFailedToLoad(p0: Int) {

                }
            })
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .build())
            .build()
        adLoader3.loadAd(AdRequest.Builder().build())
    }

    /**
     * Works the same way as insertAd2, with the first template and its own loader.
     */
    fun insertAd(holder: AdViewHolder, position: Int){
        adLoader = AdLoader.Builder(context, "ca-app-pub-XXXXXXXXXXXXXXXX/NATIVE_AD_UNIT_ID_1")
            .forUnifiedNativeAd { unifiedNativeAd ->
                holder.template.setNativeAd(unifiedNativeAd)
                if (!adLoader.isLoading){
                    holder.template.visibility = View.VISIBLE
                }
            }
            .withAdListener(object : AdListener(){
                override fun onAdFailedToLoad(p0: Int) {

                }
            })
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .build())
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }
    fun insertMusic(holder: MusicViewHolder, position: Int){

        // position must be a valid index into list. Ad positions never reach this method because
        // they get ad holders.
        val item = list[position]
        holder.tvmusic.text = item.tvmusicname
        holder.tvmusician.text = item.tvmusicianname
        holder.tvtime.text = item.tvmusictime
        holder.photo.setImageResource(item.ivmusician)
        // The listener uses the position given at bind time as the song index.
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Stores the tapped index in MusicPlayerService's shared index before the start
                // intent is sent.
                MusicPlayerService.index = position
                MusicFrag.display(fragmentManager, 0)
                val intent = Intent(context, MusicPlayerService::class.java)
                // The requested operation travels in the "action" extra. Every tap sends a new
                // start command, even when the service is already running.
                intent.putExtra("action", "playaudio")
                context.startService(intent)
            }
        })
    }

    // Every position is its own view type; positions 2, 10 and 17 hold the ad slots.
    override fun getItemViewType(position: Int): Int {

        // Because a song row's type is its own position, n entries give up to n distinct types,
        // and RecyclerView pools holders by type, so song rows cannot reuse each other's holders.
        if (position == 2){
            return 2;
        }
        else if (position == 10){
            return 10
        }
        else if(position == 17){
            return 17;
        }
        return position
    }
}
