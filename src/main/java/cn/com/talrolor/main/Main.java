package cn.com.talrolor.main;

public class Main {

    /**
     * Entry point only prints an init message; the database pool is not configured here.
     */
    public static void main( String[] args ) {
   	    
        System.out.println("初始化");
    }
    
}
