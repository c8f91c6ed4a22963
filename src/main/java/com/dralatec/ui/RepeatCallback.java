/*
 * Runnable that calls remove on its RepeatImage; it is the last step of each animation step.
 */
package com.dralatec.ui;

class RepeatCallback implements Runnable {

    final RepeatImage owner;

    RepeatCallback(RepeatImage repeatImage) {
        owner = repeatImage;
    }

    @Override
    public void run() {
        this.owner.remove();
    }
}
