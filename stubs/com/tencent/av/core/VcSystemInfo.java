// Stand-in for the Tencent AV SDK's VcSystemInfo (com.tencent.av.core): this process's CPU use since the last call.
package com.tencent.av.core;

import android.os.Process;
import android.os.SystemClock;

public class VcSystemInfo {
    private long lastCpuTime = Process.getElapsedCpuTime();
    private long lastUptime = SystemClock.elapsedRealtime();

    public String getProcessCPURate() {
        long cpuTime = Process.getElapsedCpuTime();
        long uptime = SystemClock.elapsedRealtime();
        long rate = uptime > lastUptime ? 100 * (cpuTime - lastCpuTime) / (uptime - lastUptime) : 0;
        lastCpuTime = cpuTime;
        lastUptime = uptime;
        return rate + "%";
    }
}
