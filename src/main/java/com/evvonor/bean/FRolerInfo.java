package com.evvonor.bean;

/**
 * The game's role data, handed to SDKInterface.submitExtraData. This channel reads none of it.
 */
public class FRolerInfo {
}
