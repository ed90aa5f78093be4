package badger;

//-----------------------------------------------------------------------------
// Class     : RunningStat
// Purpose   : Class to perform the "one-pass numeric algorithm for
//             computing the sample variance" that is unbiased.
//-----------------------------------------------------------------------------

public class RunningStat
{
    //-------------------------------------------------------------------------
    // Function  : RunningStat
    // Purpose   : Constructor
    // Parameters: none
    // Remarks   :
    //-------------------------------------------------------------------------

    public RunningStat()
    {
        m_n = 0;
    }

    //-------------------------------------------------------------------------
    // Function  : push
    // Purpose   : Adds a new data value
    // Parameters: x -- the new data value
    // Remarks   :
    //-------------------------------------------------------------------------

    public void push(double x)
    {
        // Pushing 2, 4, 6 gives means 2, 3, 4 and running sums 0, 2, 8. Variance is then 8/2 = 4
        // and StandardDeviation 2.
        m_n++;

        if (m_n == 1)
        {
            m_newM = x;
            m_oldM = x;
            m_oldS = 0.0;
        }
        else
        {
            m_newM = m_oldM + (x - m_oldM)/m_n;
            // m_newS is first set on the second push; Variance reads it only when m_n > 1.
            m_newS = m_oldS + (x - m_oldM)*(x - m_newM);

            // set up for next iteration
            m_oldM = m_newM;
            m_oldS = m_newS;
        }
    }

    //-------------------------------------------------------------------------
    // Function  : NumDataValues
    // Purpose   : Returns the current number of data values collected
    // Parameters: none
    // Remarks   :
    //-------------------------------------------------------------------------

    public int NumDataValues()
    {
        return m_n;
    }

    //-------------------------------------------------------------------------
    // Function  : Mean
    // Purpose   : Returns the mean of the data set.
    // Parameters: none
    // Remarks   :
    //-------------------------------------------------------------------------

    public double Mean()
    {
        // 0.0 before any value is pushed.
        return (m_n > 0) ? m_newM : 0.0;
    }

    //-------------------------------------------------------------------------
    // Function  : Variance
    // Purpose   : Returns the variance of the data set.
    // Parameters: none
    // Remarks   :
    //-------------------------------------------------------------------------

    public double Variance()
    {
        // Sample variance, divided by n-1; 0.0 with fewer than two values.
        return ( (m_n > 1) ? m_newS/(m_n - 1) : 0.0 );
    }

    //-------------------------------------------------------------------------
    // Function  : StandardDeviation
    // Purpose   : Returns the standard deviation of the data.
    // Parameters: none
    // Remarks   :
    //-------------------------------------------------------------------------

    public double StandardDeviation()
    {
        return Math.sqrt( Variance() );
    }

/* Member variables */
    private int m_n;
    private double m_oldM, m_newM, m_oldS, m_newS;
}
