// Stand-in for ConvenientBanner (not served): makes one page holder for each banner page.
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
