/*
 * Parses the IP lookup reply into IpInfo, puts its country code into the shared QueryParams
 * appended to later request URLs and stores the IP; errors are ignored.
 */
package app.proxy.ads

import com.alibaba.fastjson.JSON
import com.free.vpn.cloud.proxy.data.IpInfo
import com.free.vpn.cloud.proxy.data.StaticInfo
import app.data.loader.DataCallback
import app.proxy.request.RequestManager

/**
 * 获取本机IP和国家代码
 */
internal class IpInfoListener : DataCallback {
    override fun loadError(dataError: DataCallback.DataError) {}
    override fun loadSuccess(obj: String) {
        val ipInfo: IpInfo = JSON.parseObject(obj, IpInfo::class.java)
        RequestManager.instance!!.queryParams.country = ipInfo.countryCode
        StaticInfo.Data.myIp = ipInfo.ipAddr
    }
}
