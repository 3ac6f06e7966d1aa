// Stand-in for the ad SDK's request: it carries nothing, since the stand-in AdView serves no ad.
package com.google.ads;

public class AdRequest {
}
