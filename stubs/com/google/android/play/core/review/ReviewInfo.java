// Stand-in for Play Core's review info: a token for one launch of the review flow.
package com.google.android.play.core.review;

public class ReviewInfo {
}
