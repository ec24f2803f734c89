/*
 * Sends a packet supplied ready-made at construction: makeTxPkt hands back that same stream.
 */
package com.mirodex.store.ntxcalendar.ble;

import java.io.ByteArrayInputStream;

public class CmdHasResponseImpl extends CmdHasResponse {

    public CmdHasResponseImpl(Callback<CmdHasResponseImpl> cb, ByteArrayInputStream pktCapsule)
    {
        super(cb);
        // Stored before startTransfer, which takes it back through makeTxPkt.
        pktTx = pktCapsule;
    }

    private CmdHasResponseImpl(Callback cb)
    {
        super(cb);
    }

    @Override
    ByteArrayInputStream makeTxPkt() {
        return pktTx;
    }

}
