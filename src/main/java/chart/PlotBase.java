/*
 * Empty abstract type parameterized by a Plot subtype, with no members.
 */
package chart;

import com.androidplot.Plot;

public abstract class PlotBase<PlotType extends Plot>
{
}
