/*
 * Shows one pager page per entry in ChannelCatalog.CHANNELS, each a news.feed.NewsFragment given
 * that channel's mId under "channelId", with tab titles taken from the channel names. initViews
 * rebuilds the page list every time the view is created and then wires the adapter and tab
 * mediator. A single CountTimer sits in the companion, so all instances share it. onResume starts
 * it on the main looper and onPause cancels it, both only when news.feed.NewsFragment.getIsNewV()
 * returns false.
 */
package app.mine.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.privomex.fighter.R
import com.privomex.fighter.uitls.CountTimer
import app.sdk.ChannelCatalog
import app.umeng.UmengEventManager

class NewsFragment : Fragment() {

    companion object {
        /**
         * Created once with 120_000L and 1_000L, so every NewsFragment instance starts and cancels
         * the same timer.
         */
        private val timer = CountTimer(120_000L, 1_000L)

        fun startTimer() {
            timer.start()
        }

        fun setTabTitle(tab: TabLayout.Tab, position: Int) {
            // getOrNull gives an empty title instead of an exception when position is past the end
            // of CHANNELS.
            tab.text = ChannelCatalog.CHANNELS.getOrNull(position)?.mName ?: ""
        }
    }

    private val fragmentList = arrayListOf<Fragment>()

    private fun initViews(view: View) {
        // Clearing first stops a recreated view from appending a second copy of every channel
        // page.
        fragmentList.clear()
        for (channel in ChannelCatalog.CHANNELS) {
            fragmentList.add(
                news.feed.NewsFragment().apply {
                    arguments = Bundle().apply {
                        putInt("channelId", channel.mId)
                    }
                }
            )
        }

        val vp2 = view.findViewById<ViewPager2>(R.id.S1)
        // Pages take their channel from the prebuilt list, and createFragment hands out a new
        // instance each time it is asked.
        vp2.adapter = object : FragmentStateAdapter(this) {
            // The page count is the number of channels at the time initViews ran.
            override fun getItemCount(): Int = fragmentList.size
            override fun createFragment(position: Int): Fragment =
                news.feed.NewsFragment().apply { arguments = fragmentList[position].arguments }
        }

        // attach must follow the adapter assignment, because the mediator reads the pager's
        // adapter to build its tabs.
        TabLayoutMediator(
            view.findViewById(R.id.R0),
            vp2
        ) { tab, position ->
            setTabTitle(tab, position)
        }.attach()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent, so the container's layout params are not applied to the root.
        return View.inflate(context, R.layout.fragment_news, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews(view)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        UmengEventManager.trackEvent("news_page", "page_show" to "show")
        if (!news.feed.NewsFragment.getIsNewV()) {
            // Posting defers the start to a later main-thread message rather than starting it
            // inside onResume.
            Handler(Looper.getMainLooper()).post {
                startTimer()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Uses the same condition as onResume, so cancel only runs when a start could have
        // happened.
        if (!news.feed.NewsFragment.getIsNewV()) {
            timer.cancel()
        }
    }

}
