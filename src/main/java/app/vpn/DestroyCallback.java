package app.vpn;

import com.norretix.quotahub.MihomoVpnService;

/** Run by Tun2SocksProcess.destroy under processStateLock: marks the generation as stopping. */
public final class DestroyCallback implements Runnable {
    public final MihomoVpnService service;
    public final int generation;

    public DestroyCallback(MihomoVpnService service, int generation) {
        this.service = service;
        this.generation = generation;
    }

    @Override
    public final void run() {
        service.stoppingGeneration = generation;
    }
}
