package app.ui.listeners

import com.free.vpn.cloud.proxy.R

/**
 * The view ids that the screens look up, under the names of the generated R.id.
 */
object AppIds {
    const val adChoicesContainer = R.id.adChoicesContainer
    const val adClickBtn = R.id.adClickBtn
    const val cancelBtn = R.id.cancelBtn
    const val cancelImage = R.id.cancelImage
    const val checkStateImg = R.id.checkStateImg
    const val checkUpdateLayout = R.id.checkUpdateLayout
    const val disconnectBtn = R.id.disconnectBtn
    const val flagImg = R.id.flagImg
    const val homeDescTextView = R.id.homeDescTextView
    const val homeIconImg = R.id.homeIconImg
    const val homeLineTextView = R.id.homeLineTextView
    const val homeMediaView = R.id.homeMediaView
    const val homeNativeActionBtn = R.id.homeNativeActionBtn
    const val loadingProBar = R.id.loadingProBar
    const val locationList = R.id.locationList
    const val locationName = R.id.locationName
    const val nativeContentText = R.id.nativeContentText
    const val nativeHeadLine = R.id.nativeHeadLine
    const val nativeIcon = R.id.nativeIcon
    const val nativeMediaView = R.id.nativeMediaView
    const val privacyPolicyLayout = R.id.privacyPolicyLayout
    const val rateUsLayout = R.id.rateUsLayout
    const val returnImage = R.id.returnImage
    const val smartBgImg = R.id.smartBgImg
    const val termsUseLayout = R.id.termsUseLayout
    const val textDisplay = R.id.textDisplay
    const val textTitle = R.id.textTitle
    const val timeOut = R.id.timeOut
    const val upGradeBtn = R.id.upGradeBtn
    const val upGradeForceImage = R.id.upGradeForceImage
    const val upGradeImage = R.id.upGradeImage
    const val upGradeInfo = R.id.upGradeInfo
    const val upGradeTitle = R.id.upGradeTitle
    const val versionText = R.id.versionText
}
