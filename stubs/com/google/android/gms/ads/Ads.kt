// Stand-in for the Google Mobile Ads SDK, which no registry here serves; an ad service is not
// rebuilt. It holds only the members Shoppy calls and never has an ad to show.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

object MobileAds {
    fun initialize(context: Context) {
    }
}

class AdRequest {
    class Builder {
        fun addTestDevice(deviceId: String): Builder {
            return this
        }

        fun build(): AdRequest {
            return AdRequest()
        }
    }
}

open class AdListener {
    open fun onAdLoaded() {
    }

    open fun onAdFailedToLoad(errorCode: Int) {
    }
}

/**
 * An empty banner: a request is answered on the main thread as unfilled (error code 3).
 */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var adListener: AdListener? = null

    fun loadAd(adRequest: AdRequest) {
        post { adListener?.onAdFailedToLoad(3) }
    }
}
