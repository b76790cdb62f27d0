/*
 * Contract for a view that animates a number toward a target: set the target with a withNumber
 * overload, set a duration and an optional end callback, then call start.
 */
package com.ixravel.xblive.view;

public interface IRiseNumber
{
    public void start();

    public void withNumber(float number);
    
    public void withNumber(int number);
    
    public void withNumber(String number);
    
    public void setDuration(long duration);

    public void setOnEndListener(RiseNumberTextView.EndListener callback);
}
