/*
 * Part of the stand-in IBM i host (stubs/ibm-i). It takes the place of jt400's class of this name in
 * the proxy server that the host runs; only the members that the project's calls reach do work.
 */
package com.ibm.as400.access;

import standin.ibmi.Programs;

class RemoteCommandImplRemote implements RemoteCommandImpl {

    private AS400Message[] messages = new AS400Message[0];

    /**
     * This stub keeps no system; jt400 keeps it to reach the host's command server.
     */
    @Override
    public void setSystem(AS400Impl system) {
    }

    /**
     * Runs the host's program of that name, filling the output parameters; an unknown program
     * fails with CPF9811 in the message list.
     */
    @Override
    public boolean runProgram(String library, String name, ProgramParameter[] parameterList) {
        // The program runs in this process, not on the host as jt400 calls it.
        Programs.Program program = Programs.find(library, name);
        if (program == null) {
            messages = new AS400Message[]{new AS400Message("CPF9811", "Program " + name + " in library " + library + " not found.")};
            return false;
        }
        byte[][] inputs = new byte[parameterList.length][];
        for (int i = 0; i < parameterList.length; i++) {
            inputs[i] = parameterList[i].getInputData();
        }
        byte[][] outputs = program.run(inputs);
        for (int i = 0; i < parameterList.length; i++) {
            if (outputs[i] != null) {
                parameterList[i].setOutputData(outputs[i]);
            }
        }
        messages = new AS400Message[0];
        return true;
    }

    @Override
    public boolean runProgram(String library, String name, ProgramParameter[] parameterList, Boolean threadSafety) {
        // Thread safety and message count are ignored here; jt400 uses them to choose where the
        // call runs and how many messages return.
        return runProgram(library, name, parameterList);
    }

    @Override
    public boolean runProgram(String library, String name, ProgramParameter[] parameterList, Boolean threadSafety, int messageCount) {
        return runProgram(library, name, parameterList);
    }

    @Override
    public AS400Message[] getMessageList() {
        return messages;
    }

    @Override
    public boolean isNative() {
        return false;
    }

    @Override
    public String getJobInfo(Boolean threadSafety) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getThreadsafeIndicator(String command) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean runCommand(String command) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean runCommand(String command, Boolean threadSafety, int messageCount) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean runCommand(byte[] command, String commandAsString) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean runCommand(byte[] command, Boolean threadSafety, int messageCount) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] runServiceProgram(String library, String name, String procedureName, ProgramParameter[] parameterList) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] runServiceProgram(String library, String name, String procedureName, int returnValueFormat, ProgramParameter[] parameterList,
                                    Boolean threadSafety, int procedureNameCCSID, int messageCount, boolean alignOn16Bytes) {
        throw new UnsupportedOperationException();
    }
}
