/*
 * Stand-in for the Shark adapter (the network is not rebuilt here); see StandInAdLoader. It gives
 * no impression record.
 */
package com.xm.overseas;

public class SharkAdLoader extends StandInAdLoader {

    @Override
    protected void impression(String positionId) {
    }
}
