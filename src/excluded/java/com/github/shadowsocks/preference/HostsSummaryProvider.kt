/*
 * Summarises an EditTextPreference by parsing its text as hosts entries (null text counts as
 * empty) and showing a plural string chosen and filled by the number of parsed hosts.
 */
package com.github.shadowsocks.preference

import androidx.preference.EditTextPreference
import androidx.preference.Preference
import app.tunnel.core.res.StringIds
import app.tunnel.core.util.HostsParser

object HostsSummaryProvider : Preference.SummaryProvider<EditTextPreference> {
    override fun provideSummary(preference: EditTextPreference): CharSequence {
        val hosts = HostsParser(preference.text ?: "").hosts
        return preference.context.resources.getQuantityString(
            StringIds.hosts_summary, hosts.size, hosts.size)
    }
}
