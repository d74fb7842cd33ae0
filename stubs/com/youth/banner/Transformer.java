// Stand-in for the youth banner library's page transformers.
package com.youth.banner;

public enum Transformer {
    Default
}
