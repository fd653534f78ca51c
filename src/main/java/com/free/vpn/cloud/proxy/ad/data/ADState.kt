package com.free.vpn.cloud.proxy.ad.data

/**
 * State codes run from 1 to 7.
 */
object ADState {
    //已展示过
    var AD_IS_SHOW = 1

    //展示过，已关闭
    var AD_IS_CLOSED = 2

    //正在请求
    var AD_IS_LOADING = 3

    //限制加载
    var AD_IS_LIMITED = 4

    //加载失败
    var AD_IS_LOAD_FAILED = 5

    //是否已经准备好
    var AD_IS_PREPARED = 6

    var AD_IS_CANCEL = 7
}
